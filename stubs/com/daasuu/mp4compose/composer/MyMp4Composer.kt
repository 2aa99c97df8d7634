// Stand-in for the older app's fallback transcoder MyMp4Composer (an mp4compose variant). Renderer:
// the stand-in copies the input to the output; start(extract) takes the retry mode and ignores it.
package com.daasuu.mp4compose.composer

import com.daasuu.mp4compose.filter.GlFilter

class MyMp4Composer(srcPath: String?, destPath: String?) {

    private val composer = Mp4Composer(srcPath, destPath)

    fun filter(filter: GlFilter?): MyMp4Composer = this

    fun listener(listener: Listener): MyMp4Composer {
        composer.listener(object : Mp4Composer.Listener {
            override fun onProgress(progress: Double) = listener.onProgress(progress)
            override fun onCompleted() = listener.onCompleted()
            override fun onCanceled() = listener.onCanceled()
            override fun onFailed(exception: Exception) = listener.onFailed(exception)
        })
        return this
    }

    fun start(extract: Boolean): MyMp4Composer {
        composer.start()
        return this
    }

    fun cancel() = composer.cancel()

    interface Listener {
        fun onProgress(progress: Double)
        fun onCompleted()
        fun onCanceled()
        fun onFailed(exception: Exception)
    }
}
