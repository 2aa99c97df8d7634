package com.lordevio.ui.tools.record

import android.content.Context
import android.media.MediaRecorder
import java.io.File

/**
 * Records the microphone into an AAC file in the app's cache, one recording at a time.
 */
class Recorder {

    enum class RecorderState {
        IDLE, RECORDING, RECORDED, ERROR
    }

    private var recorder: MediaRecorder? = null
    private var output: File? = null
    private var startTime = 0L
    private var stateListener: ((RecorderState) -> Unit)? = null

    var state = RecorderState.IDLE
        private set(value) {
            field = value
            stateListener?.invoke(value)
        }

    fun setStateListener(listener: ((RecorderState) -> Unit)?) {
        stateListener = listener
    }

    fun start(context: Context) {
        release()
        val file = File(File(context.cacheDir, "records").apply { mkdirs() }, "record_${System.currentTimeMillis()}.m4a")
        try {
            recorder = MediaRecorder().apply {
                setAudioSource(MediaRecorder.AudioSource.MIC)
                setOutputFormat(MediaRecorder.OutputFormat.MPEG_4)
                setAudioEncoder(MediaRecorder.AudioEncoder.AAC)
                setOutputFile(file.absolutePath)
                prepare()
                start()
            }
            output = file
            startTime = System.currentTimeMillis()
            state = RecorderState.RECORDING
        } catch (e: Exception) {
            e.printStackTrace()
            release()
            state = RecorderState.ERROR
        }
    }

    fun stop() {
        if (state != RecorderState.RECORDING) return
        try {
            recorder?.stop()
            release()
            state = RecorderState.RECORDED
        } catch (e: RuntimeException) {
            // Stopping right after starting leaves no valid file
            e.printStackTrace()
            release()
            output = null
            state = RecorderState.ERROR
        }
    }

    /**
     * Drops the recorder; a finished file stays where it is, for the track made from it.
     */
    fun reset() {
        release()
        output = null
        state = RecorderState.IDLE
    }

    fun outputFile(): File? = if (state == RecorderState.RECORDED) output else null

    fun startTime(): Long = startTime

    /**
     * The loudest level since the last call, 0 to 32767.
     */
    fun amplitude(): Int = try {
        recorder?.maxAmplitude ?: 0
    } catch (e: IllegalStateException) {
        0
    }

    private fun release() {
        recorder?.release()
        recorder = null
    }
}
