package com.lordevio.ui.canvas

import android.content.Context
import android.graphics.Bitmap
import android.media.MediaMetadataRetriever
import android.os.Handler
import android.os.Looper
import com.lordevio.ui.edit.player.SourceComposite

/**
 * The average colour of a source's first frame, for the canvas behind the video. The frame is
 * read off the main thread; the callback runs on the main thread, with the default when the frame
 * can't be read.
 */
object ColorExtractor {

    fun extract(context: Context, source: SourceComposite, default: Int, callback: (Int) -> Unit) {
        val appContext = context.applicationContext
        val handler = Handler(Looper.getMainLooper())
        Thread {
            val color = runCatching { averageColor(appContext, source) }.getOrNull() ?: default
            handler.post { callback(color) }
        }.start()
    }

    private fun averageColor(context: Context, source: SourceComposite): Int? {
        val retriever = MediaMetadataRetriever()
        try {
            retriever.setDataSource(context, source.firstUri())
            val frame = retriever.frameAtTime ?: return null
            // Scaling to one pixel averages the whole frame
            val pixel = Bitmap.createScaledBitmap(frame, 1, 1, true)
            return pixel.getPixel(0, 0)
        } finally {
            retriever.release()
        }
    }
}
