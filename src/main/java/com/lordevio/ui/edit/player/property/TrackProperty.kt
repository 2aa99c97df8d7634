package com.lordevio.ui.edit.player.property

import android.content.Context
import android.net.Uri
import com.lordevio.core.ffmpeg.Media
import kotlinx.android.parcel.Parcelize
import kotlin.math.min

/**
 * An audio track (music or a recorded voice) over start..end of the timeline. It plays its own
 * file from startCut (a fraction of the file) at volume, fading in over 0..fadeIn and out over
 * fadeOut..1 of its span (0 and 1 mean no fade).
 */
@Parcelize
data class TrackProperty(
    override val value: Uri,
    val title: String,
    // Length of the track's file and of the video, in ms
    val duration: Float,
    val timeline: Long,
    val isRecord: Boolean = false,
    override var start: Float = 0f,
    override var end: Float = 1f,
    var startCut: Float = 0f,
    var volume: Float = 1f,
    var fadeIn: Float = 0f,
    var fadeOut: Float = 1f,
    override val id: Long = nextId()
) : Property<Uri>() {

    val uri: Uri get() = value

    // The whole file's length in fractions of the timeline; turns a span of the file into one of
    // the timeline
    val lengthFactor: Float get() = duration / timeline

    // The used part of the video in ms, and the longest the track may run from its start
    val startTime: Float get() = start * timeline
    val endTime: Float get() = end * timeline
    val maxDuration: Float get() = (1f - start) * timeline

    // The same values under the names the track editors and the timeline read them by
    val source: Uri get() = value
    val name: String get() = title
    val trackName: String get() = title
    val offset: Float get() = startCut
    val startTrack: Float get() = startCut
    val startProgress: Float get() = startCut
    val startPosition: Float get() = start
    val endPosition: Float get() = end
    val speed: Float get() = lengthFactor
    val startVolume: Float get() = fadeIn
    val endVolume: Float get() = fadeOut

    companion object {
        /**
         * A track of the file at uri placed at start, as long as the file or the rest of the
         * video, whichever ends first.
         */
        fun create(context: Context, uri: Uri, timeline: Long, start: Float): TrackProperty {
            // An unreadable file is taken to fill the rest of the video
            val duration = uri.path?.let { Media.duration(it, 0L) }?.takeIf { it > 0 }
                ?: ((1f - start) * timeline).toLong()
            return TrackProperty(
                uri, titleOf(uri), duration.toFloat(), timeline,
                start = start, end = min(start + duration.toFloat() / timeline, 1f)
            )
        }

        fun fromFile(context: Context, uri: Uri, timeline: Long, start: Float) =
            create(context, uri, timeline, start)

        /**
         * A recording of length ms made against the video from start.
         */
        fun fromRecord(context: Context, uri: Uri, timeline: Long, start: Float, length: Long, isRecord: Boolean) =
            TrackProperty(
                uri, titleOf(uri), length.toFloat(), timeline, isRecord,
                start = start, end = min(start + length.toFloat() / timeline, 1f)
            )

        private fun titleOf(uri: Uri) = uri.lastPathSegment.orEmpty().substringBeforeLast('.')
    }
}
