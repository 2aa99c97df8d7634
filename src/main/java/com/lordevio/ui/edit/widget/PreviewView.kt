/*
 * Draws thumbnails of frames side by side in one row, the first starting at the horizontal centre,
 * and fetches each bitmap through Glide the first time it scrolls into view. Loaded bitmaps are
 * cached per frame until frames is replaced, which drops the cache and the pending marks.
 */
package com.lordevio.ui.edit.widget

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Rect
import android.util.AttributeSet
import android.view.View
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.lordevio.ui.edit.widget.frame.Frame
import editor.video.motion.fast.slow.core.extensions.intoCallback

/**
 * The video's frames end to end under the timeline, starting at the playhead in the centre; the
 * timeline scrolls it with scrollTo.
 */
class PreviewView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : View(context, attrs, defStyleAttr) {

    private val thumbnails = HashMap<Frame, Bitmap>()
    private val loading = HashSet<Frame>()
    private val dst = Rect()

    var frames: List<Frame> = emptyList()
        set(value) {
            field = value
            // Frames are compared by value, so the cache and pending set belong to the old list
            // and are cleared with it.
            thumbnails.clear()
            loading.clear()
            invalidate()
        }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        val height = height - paddingTop - paddingBottom
        if (height <= 0) return
        var left = width / 2
        for (frame in frames) {
            dst.set(left, paddingTop, left + frame.width, paddingTop + height)
            // The position advances before the visibility test, so frames further on keep their
            // place.
            left += frame.width
            // Only the frames in sight are loaded and drawn.
            if (dst.right < scrollX || dst.left > scrollX + width) continue
            val bitmap = thumbnails[frame]
            if (bitmap != null) canvas.drawBitmap(bitmap, null, dst, null) else load(frame, height)
        }
    }

    private fun load(frame: Frame, height: Int) {
        // A frame already requested is not requested again while its load is pending.
        if (!loading.add(frame)) return
        Glide.with(context)
            .asBitmap()
            .load(frame.uri)
            // Glide's frame time is in microseconds
            .apply(RequestOptions().frame(frame.start * 1000).override(frame.width, height).centerCrop())
            .intoCallback { bitmap ->
                if (frames.contains(frame)) {
                    // A bitmap arriving after frames changed is kept only if an equal frame is
                    // still listed.
                    thumbnails[frame] = bitmap
                    invalidate()
                }
            }
    }
}
