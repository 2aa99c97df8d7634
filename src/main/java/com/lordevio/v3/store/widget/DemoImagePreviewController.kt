package com.lordevio.v3.store.widget

import android.os.Handler
import android.os.Looper
import jp.co.cyberagent.android.gpuimage.GPUImageView

/**
 * Keeps an animated filter moving on the demo picture: the attached view is asked to draw again
 * every frame until it is detached (null) or the page pauses.
 */
class DemoImagePreviewController {

    private val handler = Handler(Looper.getMainLooper())
    private var view: GPUImageView? = null
    private var paused = false

    private val redraw = object : Runnable {
        override fun run() {
            val target = view ?: return
            target.requestRender()
            handler.postDelayed(this, FRAME_MS)
        }
    }

    fun attach(view: GPUImageView?) {
        handler.removeCallbacks(redraw)
        this.view = view
        if (!paused) handler.post(redraw)
    }

    fun pause() {
        paused = true
        handler.removeCallbacks(redraw)
    }

    fun resume() {
        paused = false
        handler.removeCallbacks(redraw)
        handler.post(redraw)
    }

    companion object {
        // About 30 frames a second
        private const val FRAME_MS = 33L
    }
}
