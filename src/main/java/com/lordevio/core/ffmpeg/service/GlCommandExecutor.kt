/*
 * Renders a GlCommand's input into its output through an Mp4Composer with the command's filter,
 * reporting progress as whole percentages to an optional listener. If a failure message contains
 * either known marker string, the same command is run once more with a MyMp4Composer. The marker
 * decides the extract flag for that run. Failures of that second run, and unmatched first
 * failures, are tracked through the app's remote config and passed to the listener. Cancellation
 * is not reported to the listener.
 */
package com.lordevio.core.ffmpeg.service

import android.content.Context

import com.daasuu.mp4compose.composer.Mp4Composer
import com.daasuu.mp4compose.composer.MyMp4Composer

import com.lordevio.ui.App
import com.lordevio.core.ffmpeg.entity.GlCommand

import javax.inject.Inject

class GlCommandExecutor @Inject constructor(val context: Context) {

    /**
     * Each execute or executeReserve call overwrites its field, so kill reaches only the most
     * recent composer of each kind.
     */
    var composer: Mp4Composer? = null
    var composerReserve: MyMp4Composer? = null

    fun execute(command: GlCommand?, listener: GlCommandExecutorListener?) {
        composer = Mp4Composer(command?.input, command?.output)
                .filter(command?.filter)
                .listener(object : Mp4Composer.Listener {
                    override fun onProgress(progress: Double) {
                        listener?.onProgress(percentage(progress))
                    }

                    override fun onCompleted() {
                        listener?.onCompleted()
                    }

                    override fun onCanceled() {

                    }

                    // The extractor marker is checked first, so a message containing both markers
                    // runs the second composer with extract true.
                    override fun onFailed(exception: Exception) {
                        // Known extractor and Samsung codec errors are retried with the reserve composer
                        if (exception.toString().contains(ERROR_EXTRACTOR)) {
                            executeReserve(command, listener, true)
                        } else if (exception.toString().contains(ERROR_SAMSUNG)) {
                            executeReserve(command, listener, false)
                        } else {
                            App.remoteConfig().trackGlFailed()
                            listener?.onFailed(exception)
                        }

                    }

                })
                .start()
    }

    /**
     * No further fallback follows; any failure here is tracked and then forwarded.
     */
    fun executeReserve(command: GlCommand?, listener: GlCommandExecutorListener?,
                       extract: Boolean) {
        composerReserve = MyMp4Composer(command?.input, command?.output)
                .filter(command?.filter)
                .listener(object : MyMp4Composer.Listener {
                    override fun onProgress(progress: Double) {
                        listener?.onProgress(percentage(progress))
                    }

                    override fun onCompleted() {
                        listener?.onCompleted()
                    }

                    override fun onCanceled() {

                    }

                    override fun onFailed(exception: Exception) {
                        App.remoteConfig().trackGlFailed()
                        listener?.onFailed(exception)
                    }

                })
                .start(extract)
    }

    /**
     * Scales and truncates toward zero: 0.456 becomes 45.6 and then 45.
     */
    fun percentage(progress: Double): Int = (progress * 100.0).toInt()

    /**
     * Cancels whichever composers exist; a null field is skipped.
     */
    fun kill() {
        composer?.cancel()
        composerReserve?.cancel()
    }

    interface GlCommandExecutorListener {
        fun onProgress(progress: Int)
        fun onCompleted()
        fun onFailed(exception: Exception)
        fun onCanceled() {}
    }

    companion object {
        private var ERROR_SAMSUNG = "0xffffec77"
        private var ERROR_EXTRACTOR = "instantiate"
    }
}
