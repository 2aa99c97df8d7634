/*
 * Writes timestamped log lines to a per-session text file in a "log" folder under the app's
 * external files directory, when LogConfig.enabled is set. A single lazily created instance owns
 * the file, its writer, the date format and a WorkerThread. The static entry points check the
 * flag, call ensureInitialized, then post each write and flush onto that thread instead of doing
 * it on the caller's. initialize runs once per instance and names the file after the current time,
 * and clearOldLogs deletes every other file in that folder.
 */
package app.log;

import android.util.Log;
import android.util.SparseArray;

import com.lordevio.ui.App;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Locale;

import lib.config.LogConfig;

public class Logger {

    /**
     * Maps android.util.Log priorities to the one-letter level written in each line; writeEntry
     * falls back to "V" for any other level.
     */
    private static final SparseArray<String> LEVEL_NAMES = new SparseArray<String>() {
        {
            put(Log.VERBOSE, "V");
            put(Log.DEBUG, "D");
            put(Log.INFO, "I");
            put(Log.WARN, "W");
            put(Log.ERROR, "E");
            put(Log.ASSERT, "A");
        }
    };

    /**
     * Set at the end of initialize even when creating the file or writer failed, so setup is not
     * retried and writer stays null.
     */
    private boolean initialized = false;
    private OutputStreamWriter writer = null;
    private DateFormat dateFormat = null;
    /**
     * Volatile so the double-checked locking in getInstance publishes a fully constructed Logger.
     */
    private volatile static Logger instance = null;

    private WorkerThread logQueue = null;
    private File logFile = null;

    public Logger() {
        // A disabled logger skips setup here, though ensureInitialized still runs initialize
        // regardless of the flag.
        if (isDisabled()) return;

        initialize();
    }

    public static void clearOldLogs() {
        ensureInitialized();
        // Without external storage there is no log directory to clear.
        if (App.Companion.getContext().getExternalFilesDir("") == null) return;
        final File[] files = getLogDirectory().listFiles();
        if (files != null) {
            for (File outFile : files) {
                // Keeps the current session's file by comparing absolute paths; if no log file was
                // set, every file in the folder is deleted.
                if (getInstance().logFile == null || !outFile.getAbsolutePath().equals(getInstance().logFile.getAbsolutePath())) {
                    outFile.delete();
                }
            }
        }
    }

    public static void error(String message) {
        log(Log.ERROR, "LOG", message);
        return;
    }

    public static void errorTagged(String tag, String message) {
        logError(tag, null, message);
    }

    public static void logError(final String tag, final Throwable throwable, final String message) {
        if (throwable != null) {
            throwable.printStackTrace();
        }

        if (isDisabled()) return;

        ensureInitialized();
        // A null writer means setup failed, so the entry is dropped; any throwable has already
        // been printed to standard error above.
        if (getInstance().writer == null) {
            return;
        }

        getInstance().logQueue.post(() -> {
            final String throwableString;
            try {
                // Log.getStackTraceString gives an empty string for a null throwable, so
                // errorTagged writes the message followed by a newline.
                throwableString = Log.getStackTraceString(throwable);
                if (message != null) {
                    writeEntry(Log.ERROR, tag, message + "\n" + throwableString);
                } else {
                    writeEntry(Log.ERROR, tag, throwableString);
                }
                flushWriter();
            } catch (Exception e) {
                e.printStackTrace();
            }
        });
    }

    public static void logThrowable(Throwable throwable) {
        logError("LOG", throwable, null);
    }

    public static void logThrowableWithMessage(Throwable throwable, String message) {
        logError("LOG", throwable, message);
    }

    public static void ensureInitialized() {
        getInstance().initialize();
    }

    private static void flushWriter() throws IOException {
        OutputStreamWriter writer = getInstance().writer;
        if (writer == null) return;

        writer.flush();
    }

    public static Logger getInstance() {
        // The unsynchronized read avoids locking once the instance exists, and the second check
        // stops two threads from each building one.
        if(instance == null) {
            synchronized(Logger.class) {
                if(instance == null) {
                    instance = new Logger();
                }
            }
        }
        return instance;
    }

    public static File getLogFile() {
        return getInstance().logFile;
    }

    public static void info(String message) {
        log(Log.INFO, "LOG", message);
    }

    public static void infoTagged(String tag, String message) {
        log(Log.INFO, tag, message);
    }

    private static boolean isDisabled() {
        return !isEnabled();
    }

    public static boolean isEnabled() {
        return LogConfig.enabled;
    }

    private static void log(int level, final String tag, final String string) {
        if (isDisabled()) return;

        ensureInitialized();
        if (getInstance().writer == null) {
            return;
        }

        // The worker's looper runs posted tasks one at a time, so entries land in posting order,
        // and each is flushed at once.
        getInstance().logQueue.post(() -> {
            try {
                writeEntry(level, tag, string);
                flushWriter();
            } catch (Exception e) {
                e.printStackTrace();
            }
        });
    }

    private static File getLogDirectory() {
        final File externalFilesDir = App.Companion.getContext().getExternalFilesDir("");
        // mkdir results are not checked; a folder that cannot be made shows up later as a failure
        // to create the log file.
        if (!externalFilesDir.exists()) {
            externalFilesDir.mkdir();
        }

        final File logDir = new File(externalFilesDir, "log");
        if (!logDir.exists()) {
            logDir.mkdir();
        }
        return logDir;
    }


    private static void writeEntry(int level, String tag, Object text) throws IOException {
        OutputStreamWriter writer = getInstance().writer;
        final String levelName = LEVEL_NAMES.get(level, "V");

        if (writer != null) {
            // Each line is the timestamp, " /", the level letter, " /", the tag, ": " and the
            // text, so an INFO entry tagged LOG with text "started" ends in " /I /LOG: started".
            writer.write(getInstance().dateFormat.format(System.currentTimeMillis()) + " /" + levelName + " /" + tag + ": " + text + "\n");
        }
    }

    public void initialize() {
        if (this.initialized) return;

        final File logDir;
        // The pattern has only digits and underscores, so the same timestamp serves as both the
        // file name and each line's prefix.
        this.dateFormat = new SimpleDateFormat("dd_MM_yyyy_HH_mm_ss", Locale.US);

        try {
            logDir = Logger.getLogDirectory();
            this.logFile = new File(logDir, this.dateFormat.format(System.currentTimeMillis()) + ".txt");
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            // The worker thread starts before the file is opened, so it exists even when the file
            // steps below fail.
            this.logQueue = new WorkerThread("logQueue");
            this.logFile.createNewFile();

            final FileOutputStream outFile = new FileOutputStream(logFile);
            this.writer = new OutputStreamWriter(outFile);

            this.writer.write("-----start log " + this.dateFormat.format(System.currentTimeMillis()) + "-----\n");
            this.writer.flush();
        } catch (Exception e) {
            e.printStackTrace();
        }
        this.initialized = true;
    }
}
