package com.lordevio.ui.cut

import com.lordevio.ui.edit.player.SourceComposite
import com.lordevio.ui.edit.widget.frame.Frame

/**
 * The part start..end (fractions of the whole timeline) as pieces of the same segments. Example:
 * two segments of 4 s each trimmed to 0.25..0.75 keep 1..4 s of the first and 0..2 s of the second.
 */
fun SourceComposite.trim(start: Float, end: Float): SourceComposite {
    val from = (timeline * start).toLong()
    val to = (timeline * end).toLong()
    var offset = 0L
    val kept = segments.mapNotNull { segment ->
        val segmentStart = offset
        offset += segment.durationMs
        val keepFrom = maxOf(from, segmentStart)
        val keepTo = minOf(to, offset)
        if (keepTo > keepFrom) segment.copy(
            startMs = segment.startMs + keepFrom - segmentStart,
            endMs = segment.startMs + keepTo - segmentStart
        ) else null
    }
    return SourceComposite(kept.toMutableList())
}

/**
 * Cuts the frame's span out of the segments it lies in; a segment split in the middle becomes two.
 */
fun SourceComposite.without(frame: Frame): SourceComposite = SourceComposite(segments.flatMap { segment ->
    if (segment.source.uri != frame.uri || frame.end <= segment.startMs || frame.start >= segment.endMs) {
        listOf(segment)
    } else {
        listOf(segment.copy(endMs = frame.start), segment.copy(startMs = frame.end)).filter { it.durationMs > 0 }
    }
}.toMutableList())
