/*
 * Turns each segment of a composite into thumbnails of stepMs each and flags the one that ends its
 * segment; stepMs must be above 0, else start never advances.
 */
package com.lordevio.ui.edit.widget.frame

import android.content.Context
import com.lordevio.ui.base.extensions.getDimension
import com.lordevio.ui.edit.player.SourceComposite
import fast.motion.app.R
import kotlin.math.max

/**
 * Splits every segment of a composite into frames of stepMs; a shorter last piece gets a
 * proportionally narrower frame.
 */
class FrameExtractor(private val context: Context, private val removable: Boolean) {

    fun extract(source: SourceComposite, stepMs: Long): List<Frame> {
        val size = context.getDimension(R.dimen.edit_frame_size)
        val frames = ArrayList<Frame>()
        source.segments.forEach { segment ->
            var start = segment.startMs
            while (start < segment.endMs) {
                val end = minOf(start + stepMs, segment.endMs)
                // E.g. size 100, step 1000 and a segment of 0..2500 ms give widths 100, 100 and
                // 50; each frame is at least 1 px.
                val width = max(1, (size * (end - start) / stepMs).toInt())
                frames.add(Frame(segment.source.uri, start, end, width, removable, end == segment.endMs))
                start = end
            }
        }
        return frames
    }
}

object FrameUtils {
    /**
     * The strip's full length in px.
     */
    fun totalWidth(frames: List<Frame>): Int = frames.sumOf { it.width }
}
