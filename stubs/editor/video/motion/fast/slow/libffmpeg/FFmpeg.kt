// Stand-in for the vendored ffmpeg wrapper (a copy of an outside library): runs the machine's
// ffmpeg with the same arguments. The system property "ffmpeg.path" points it at the binary
// (default: ffmpeg on the PATH).
package editor.video.motion.fast.slow.libffmpeg

import android.content.Context
import android.os.Handler
import android.os.Looper
import editor.video.motion.fast.slow.libffmpeg.exceptions.FFmpegCommandAlreadyRunningException

class FFmpeg private constructor() {

    @Volatile
    private var process: Process? = null
    @Volatile
    private var running: Thread? = null
    private val main = Handler(Looper.getMainLooper())

    /** The binary comes from the machine, so there is nothing to load; kept for the callers. */
    fun loadBinaryAsync() {}

    @Throws(FFmpegCommandAlreadyRunningException::class)
    fun execute(cmd: Array<String>, handler: ExecuteBinaryResponseHandler?) {
        if (running?.isAlive == true) throw FFmpegCommandAlreadyRunningException("FFmpeg command is already running")
        main.post { handler?.onStart() }
        val thread = Thread({ run(cmd, handler) }, "ffmpeg")
        running = thread
        thread.start()
    }

    private fun run(cmd: Array<String>, handler: ExecuteBinaryResponseHandler?) {
        val output = StringBuilder()
        var success = false
        try {
            val started = ProcessBuilder(listOf(binary()) + cmd).redirectErrorStream(true).start()
            process = started
            started.inputStream.bufferedReader().forEachLine { line ->
                output.append(line).append('\n')
                main.post { handler?.onProgress(line) }
            }
            success = started.waitFor() == 0
        } catch (e: Exception) {
            output.append(e.toString())
        } finally {
            process = null
        }
        val result = output.toString()
        main.post {
            if (success) handler?.onSuccess(result) else handler?.onFailure(result)
            handler?.onFinish()
        }
    }

    fun killProcess() {
        process?.destroy()
    }

    companion object {
        private var instance: FFmpeg? = null

        fun binary(): String = System.getProperty("ffmpeg.path") ?: "ffmpeg"

        @JvmStatic
        @Synchronized
        fun getInstance(context: Context): FFmpeg = instance ?: FFmpeg().also { instance = it }

        /** Static form used by the older routers. */
        @JvmStatic
        fun kill() {
            instance?.killProcess()
        }
    }
}
