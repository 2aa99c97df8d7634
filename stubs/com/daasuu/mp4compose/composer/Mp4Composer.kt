// Stand-in for mp4compose's Mp4Composer (a GL transcoder). Renderer: the stand-in copies the input
// to the output on a worker thread, so the steps after it have a file to read.
package com.daasuu.mp4compose.composer

import com.daasuu.mp4compose.filter.GlFilter
import java.io.File

open class Mp4Composer(private val srcPath: String?, private val destPath: String?) {

    private var listener: Listener? = null
    @Volatile
    private var canceled = false

    fun filter(filter: GlFilter?): Mp4Composer = this

    fun listener(listener: Listener): Mp4Composer {
        this.listener = listener
        return this
    }

    fun start(): Mp4Composer {
        Thread({
            try {
                File(srcPath!!).copyTo(File(destPath!!), overwrite = true)
                if (canceled) listener?.onCanceled() else {
                    listener?.onProgress(1.0)
                    listener?.onCompleted()
                }
            } catch (e: Exception) {
                listener?.onFailed(e)
            }
        }, "mp4composer").start()
        return this
    }

    fun cancel() {
        canceled = true
    }

    interface Listener {
        fun onProgress(progress: Double)
        fun onCompleted()
        fun onCanceled()
        fun onFailed(exception: Exception)
    }
}
