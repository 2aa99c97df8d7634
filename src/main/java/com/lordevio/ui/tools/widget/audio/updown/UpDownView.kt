/*
 * Lets the user switch a track's fade-in and fade-out on and off, and previews each fade while the
 * track plays. bindTrack maps the clip into the timeline, points trackUpDown's range listener at
 * this view and seeks the player to the clip start. From then on, each onProgress call converts
 * the player position into 0..1 track progress. For the fade the user changed last, it ramps the
 * player volume while playback is inside that fade's range. Outside the range it seeks back to the
 * range start, so that fade loops.
 */
package com.lordevio.ui.tools.widget.audio.updown

import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import com.lordevio.ui.tools.waveform.WaveformCache
import com.lordevio.ui.base.extensions.setImage
import com.lordevio.ui.edit.player.Player
import com.lordevio.ui.edit.player.TrackPlayer
import com.lordevio.ui.edit.player.property.TrackProperty
import com.lordevio.ui.tools.widget.audio.track.AudioTrackView
import fast.motion.app.R
import kotlin.math.min
import kotlinx.android.synthetic.main.layout_up_down.view.*

class UpDownView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyle: Int = 0
) : AudioTrackView(context, attrs, defStyle) {

    var startTrack = 0f
    var endTrack = 0f

    init {
        inflate(context, R.layout.layout_up_down, this)
        up.setOnClickListener {
            // When trackUpDown is null the elvis gives true, which the negation turns into false.
            trackUpDown?.hasStartVolume = !(trackUpDown?.hasStartVolume ?: true)
            updateUpIcon()
        }

        down.setOnClickListener {
            trackUpDown?.hasEndVolume = !(trackUpDown?.hasEndVolume ?: true)
            updateDownIcon()
        }
    }

    // Playback pauses on every toggle. An end volume of false or null shows the plain icon, and
    // true shows the inverted one.
    private fun updateDownIcon() {
        trackPlayer?.setPlaying(false)
        if (trackUpDown?.hasEndVolume != true) {
            picDown.setImage(R.drawable.ic_music_down)
        } else {
            picDown.setImage(R.drawable.ic_music_down_invert)
        }
    }

    private fun updateUpIcon() {
        trackPlayer?.setPlaying(false)
        if (trackUpDown?.hasStartVolume != true) {
            picUp.setImage(R.drawable.ic_music_up)
        } else {
            picUp.setImage(R.drawable.ic_music_up_invert)
        }
    }

    @SuppressLint("SetTextI18n")
    override fun bindTrack(context: Context, track: TrackProperty, player: Player) {
        super.bindTrack(context, track, player)
        trackUpDown.uri = track.uri
        trackUpDown.min = 0f
        trackUpDown.max = 0.45f
        startTrack = track.startTrack
        // This is the clip's end in the timeline, since the trimmed length is divided by speed and
        // capped at 1. Example: startTrack 0.2, startPosition 0.3, endPosition 0.8 and speed 2
        // give 0.2 + 0.5 / 2 = 0.45.
        endTrack = min(track.startTrack + (track.endPosition - track.startPosition) / track.speed, 1f)
        trackUpDown.onRangeListener = this
        updateUpIcon()
        updateDownIcon()

        trackUpDown.progress = 0f
        trackPlayer?.seekTo(startTrack)

        WaveformCache.prefetch(context, track.uri)
        trackUpDown.onProgressListener = { progress -> trackPlayer?.seekTo(progress) }
    }

    fun applyVolumes(track: TrackProperty) {
        trackUpDown.setVolumes(track.startVolume, track.endVolume)
    }

    // Rescales a timeline position to progress within this clip. Example: with startTrack 0.2 and
    // endTrack 0.45, a position of 0.3 gives 0.1 / 0.25 = 0.4.
    fun progressOf(player: TrackPlayer): Float = (player.position - startTrack) / (endTrack - startTrack)

    // Previews the fade changed last: ramps the volume inside its range and seeks back into it otherwise.
    override fun onProgress(position: Float) {
        val player = trackPlayer ?: return
        val progress = progressOf(player)
        trackUpDown.progress = progress

        if (trackUpDown.lastChange == 0) {
            if (progress < trackUpDown.getStart()
                || progress > trackUpDown.getEnd()
            ) {
                // Restarts the preview a hair past the track start instead of exactly on it.
                player.seekTo(startTrack + 0.001f)
            } else {
                // The volume rises linearly over the first range. Example: with getEnd() at 0.4
                // and progress at 0.2, the volume is 0.5.
                trackPlayer?.setVolume(
                    progress / trackUpDown.getEnd()
                )
            }
        } else {
            if (progress < trackUpDown.getStart(1)
                || progress > trackUpDown.getEnd(1)
            ) {
                player.seekTo(
                    startTrack + (endTrack - startTrack) * trackUpDown.getStart(1) + 0.001f
                )
            } else {
                val range = trackUpDown.getEnd(1) - trackUpDown.getStart(1)
                // The volume falls from 1 at the range start to 0 at its end. Example: with a
                // range of 0.6..1.0 and progress at 0.7, the volume is 1 - 0.1 / 0.4 = 0.75.
                trackPlayer?.setVolume(
                    1f - (progress - trackUpDown.getStart(1)) / range
                )
            }
        }
    }

    val fadeIn
        get() = trackUpDown.fadeIn

    val fadeOut
        get() = trackUpDown.fadeOut

    // Player errors are swallowed here.
    override fun onError(e: Exception?) {}
}
