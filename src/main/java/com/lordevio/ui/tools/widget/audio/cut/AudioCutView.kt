/*
 * Shows a track's waveform with a cut range and keeps playback inside it. bindTrack fills the
 * range control trackCut from a TrackProperty, using fractions of the track duration, and wires
 * its range and drag callbacks. onProgress then copies the player position into trackCut and the
 * time label, and seeks back to the range start whenever playback leaves the range.
 */
package com.lordevio.ui.tools.widget.audio.cut

import android.annotation.SuppressLint
import android.content.Context
import android.net.Uri
import android.util.AttributeSet
import com.lordevio.ui.base.extensions.TimeFormat as DurationFormat
import com.lordevio.ui.edit.player.Player
import com.lordevio.ui.edit.player.property.TrackProperty
import com.lordevio.ui.edit.player.playback.PlayerState
import com.lordevio.ui.tools.widget.audio.track.AudioTrackView
import fast.motion.app.R
import kotlinx.android.synthetic.main.layout_audio_cut.view.*
import kotlin.math.min

class AudioCutView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : AudioTrackView(context, attrs, defStyleAttr) {


    init {
        inflate(context, R.layout.layout_audio_cut, this)
    }

    val start: Float get() = trackCut.getStart()
    val end: Float get() = trackCut.getEnd()

    @SuppressLint("SetTextI18n")
    override fun bindTrack(context: Context, track: TrackProperty, player: Player) {
        super.bindTrack(context, track, player)
        trackCut.uri = track.uri
        // The upper limit is a ratio of durations, e.g. maxDuration 30 over duration 60 gives 0.5.
        trackCut.max = track.maxDuration / track.duration
        trackCut.min = 0f
        trackCut.onRangeListener = this
        applyTrack(track)
        // Dragging the progress seeks the player to that fraction; with no trackPlayer the drag
        // does nothing.
        trackCut.onProgressListener = { trackPlayer?.seekTo(it) }
    }

    /**
     * No-op: player state changes and errors cause no update in this view.
     */
    override fun onStateChanged(state: PlayerState, uri: Uri?, isPlaying: Boolean) {
    }

    override fun onError(exc: Exception?) {
    }

    /**
     * Start is set first, because end is derived from the start trackCut reports afterwards. With
     * startProgress 0.2, startTime 10, endTime 40 and duration 100, end is 0.2 + 0.3 = 0.5; with
     * start 0.9 it would be 1.2, so it is capped to 1.
     */
    fun applyTrack(track: TrackProperty) {
        trackCut.setStart(track.startProgress)
        trackCut.setEnd(
            min(
                trackCut.getStart() + (track.endTime - track.startTime) / track.duration, 1f
            )
        )
    }

    override fun onProgress(progress: Float) {
        // The progress argument is ignored; the player's own progress is read. The 0.001 margin
        // keeps a position such as 0.1995 inside a range that starts at 0.2.
        trackPlayer?.let { player ->
            val trackProgress = player.progress
            trackCut.progress = player.progress
            trackTime.text = DurationFormat.format(player.currentTime)
            // Jump back to the cut start once playback leaves the selected range
            if (trackProgress < start - 0.001f || trackProgress > end) trackPlayer?.seekTo(start)
        }
    }
}
