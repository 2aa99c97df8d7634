/*
 * Runs a background thread with its own Looper that other threads can queue Runnables onto. run
 * prepares the looper, creates the handler and then releases readyLatch. post and postDelayed wait
 * on that latch first, so posting waits until the handler exists.
 */
package app.log;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;

import java.util.concurrent.CountDownLatch;

public class WorkerThread extends Thread {
    private volatile Handler handler = null;
    private CountDownLatch readyLatch = new CountDownLatch(1);

    class ThreadHandler extends Handler {
        final WorkerThread thread;

        public ThreadHandler(WorkerThread thread) {
            this.thread = thread;
        }

        @Override
        public void handleMessage(Message msg) {
            thread.onMessage(msg);
        }
    }

    public WorkerThread(String name) {
        this(name, true);
    }

    /**
     * With start false, the caller must call start() before any post, or postDelayed waits on the
     * latch indefinitely.
     */
    public WorkerThread(String name, boolean start) {
        super();
        this.setName(name);
        if (start) {
            this.start();
        }
    }

    public boolean post(Runnable r) {
        SystemClock.elapsedRealtime();
        return this.postDelayed(r, 0L);
    }

    public boolean postDelayed(Runnable r, long delay) {
        // Wait until run() has created the handler on this thread's looper
        try {
            this.readyLatch.await();
        } catch (Exception e) {
            Logger.logThrowable(e);
        }

        // A zero or negative delay posts the task to run as soon as the looper reaches it.
        if (delay <= 0L) {
            return this.handler.post(r);
        }

        return this.handler.postDelayed(r, delay);
    }

    @Override
    public void run() {
        Looper.prepare();
        this.handler = new ThreadHandler(this);
        this.readyLatch.countDown();
        Looper.loop();
    }

    /**
     * Messages sent to the handler arrive here, and this default ignores them.
     */
    public void onMessage(Message message) {
    }
}
