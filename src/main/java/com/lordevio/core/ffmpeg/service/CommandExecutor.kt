/*
 * Runs one ffmpeg Command at a time through the FFmpeg wrapper and turns the wrapper's callbacks
 * into calls on a CommandExecutorListener. execute first gets and loads the FFmpeg instance if it
 * is not held yet. It then passes the command's argument list with a handler that forwards start,
 * progress, success, failure and finish. Output lines that are not progress are collected for each
 * run, so a failure is reported with a text report and an error type built from them. kill stops
 * the running process and does nothing before the first load.
 */
package com.lordevio.core.ffmpeg.service

import android.content.Context
import android.util.Log

import com.crashlytics.android.Crashlytics

import com.lordevio.core.ffmpeg.ProgressParser
import com.lordevio.core.ffmpeg.ReportFabric
import com.lordevio.core.ffmpeg.builder.CommandBuilder
import com.lordevio.core.ffmpeg.entity.Command
import com.lordevio.core.ffmpeg.entity.ProcessingError as ErrorType
import com.lordevio.core.ffmpeg.exceptions.VideoException
import editor.video.motion.fast.slow.libffmpeg.ExecuteBinaryResponseHandler
import editor.video.motion.fast.slow.libffmpeg.FFmpeg
import editor.video.motion.fast.slow.libffmpeg.exceptions.FFmpegCommandAlreadyRunningException

import javax.inject.Inject

class CommandExecutor @Inject constructor(val context: Context) {
    private val TAG = javaClass.simpleName

    /**
     * Null until the first execute and set back to null when loading fails; execute and kill both
     * use it.
     */
    var ffmpeg: FFmpeg? = null

    /**
     * Loads the FFmpeg instance once. A failed load is reported as EXECUTABLE and leaves ffmpeg
     * null, so execute stops there and the next command loads again.
     */
    private fun init(command: Command, listener: CommandExecutorListener) {
        if (ffmpeg == null) {
            ffmpeg = FFmpeg.getInstance(context)
            try {
                ffmpeg?.loadBinaryAsync()
            } catch (e: Exception) {
                ffmpeg = null
                e.printStackTrace()
                Crashlytics.logException(e)
                listener.onError(command, e, ErrorType.EXECUTABLE)
            }

        }
    }

    fun kill() {
        ffmpeg?.killProcess()
    }

    fun execute(command: Command, listener: CommandExecutorListener) {
        init(command, listener)
        // init has already sent EXECUTABLE to the listener in this case, so returning gives that
        // single error and no start or finish callbacks.
        if (ffmpeg == null) return
        // A new list for each run, so lines from an earlier command never reach this command's
        // error report.
        val logCommandList = ArrayList<String>()
        try {
            ffmpeg?.execute(command.getCommand(), object : ExecuteBinaryResponseHandler() {
                override fun onStart() {
                    Log.d(TAG, "Started: " + ReportFabric.createCommandReport(command))
                    listener.onStart(command)
                }

                override fun onProgress(message: String?) {
                    if (!message.isNullOrBlank()) {
                        Log.d(TAG, "Progress: $message")
                        // A result of -1 means the line is not progress, so it is kept for the
                        // error report instead.
                        val progress = ProgressParser.parse(message, command.finishTime)
                        if (progress != -1) {
                            listener.onProgress(command, progress)
                        } else {
                            logCommandList.add(message)
                        }
                    }
                }

                override fun onFailure(message: String?) {
                    Log.d(TAG, "Failure: " + ReportFabric.createCommandReport(command))
                    // The message argument is not used; both the report text and the ErrorType
                    // come from the lines kept in onProgress.
                    listener.onError(command, VideoException(ReportFabric.errorReport(command, logCommandList)), ReportFabric.getErrorType(logCommandList))
                }

                override fun onSuccess(message: String?) {
                    Log.d(TAG, "Success: " + ReportFabric.createCommandReport(command))
                    listener.onSuccess(command)
                }

                override fun onFinish() {
                    Log.d(TAG, "Finished: " + ReportFabric.createCommandReport(command))
                    listener.onFinish(command)
                }
            })
        } catch (e: FFmpegCommandAlreadyRunningException) {
            e.printStackTrace()
            Crashlytics.logException(e)
            listener.onError(command, e, ErrorType.ALREADY)
        }
    }

    /**
     * onStart and onFinish have empty defaults, so an implementer only has to supply success,
     * progress and error.
     */
    interface CommandExecutorListener {
        fun onStart(command: Command) {}
        fun onSuccess(command: Command)
        fun onProgress(command: Command, progress: Int)
        fun onError(command: Command, throwable: Throwable, errorType: ErrorType)
        fun onFinish(command: Command) {}
    }
}
