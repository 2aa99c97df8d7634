/*
 * Bottom sheet for editing one audio track in a main menu and three editor modes: volume, fade and
 * cut. bind pauses the main player, calls setOffTogglePlay(true), creates a TrackPlayer for the
 * track and opens the sheet. The mode buttons switch state through setNewState. Leaving a mode
 * releases its editor. Hiding the sheet closes any open mode, applies changes and calls
 * setOffTogglePlay(false). applyChanges compares the editors' values with the track and reports
 * them to audioEditingListener only when something differs.
 */
package com.lordevio.ui.tools.widget.audio

import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet

import com.lordevio.ui.common.widget.bottom.LazyBottomSheetView
import com.lordevio.ui.edit.player.Player
import com.lordevio.ui.edit.player.TrackPlayer
import com.lordevio.ui.edit.player.property.TrackProperty
import com.lordevio.ui.tools.widget.audio.track.TrackListener
import com.lordevio.ui.tools.widget.audio.track.TrackMode
import com.lordevio.ui.tools.widget.audio.track.TrackMode.CUT
import com.lordevio.ui.tools.widget.audio.track.TrackMode.MAIN
import com.lordevio.ui.tools.widget.audio.track.TrackMode.UP_DOWN
import com.lordevio.ui.tools.widget.audio.track.TrackMode.VOLUME

import com.lordevio.ui.base.extensions.hide as gone
import com.lordevio.ui.base.extensions.show

import fast.motion.app.R

import kotlinx.android.synthetic.main.layout_change_music.view.*

class BottomAudioChangeView @JvmOverloads constructor(
        context: Context,
        attributeSet: AttributeSet? = null,
        defStyle: Int = 0
) : LazyBottomSheetView(context, attributeSet, defStyle) {
    // Set by bind. The mode editors receive it with !!, so no mode may be entered before bind.
    var playerView: Player? = null
    var trackPlayer: TrackPlayer? = null
    var property: TrackProperty? = null
    var audioEditingListener: TrackListener? = null
    // Changed only by setNewState; closeState and onHidden read it to decide which editor to tear
    // down.
    var state: TrackMode = TrackMode.MAIN

    init {
        inflate(context, R.layout.layout_change_music, this)

        volume.setOnClickListener { setNewState(VOLUME) }
        upDown.setOnClickListener { setNewState(UP_DOWN) }
        cut.setOnClickListener { setNewState(CUT) }

        // Deletion reports the bound property, possibly null, and then closes the sheet without
        // going back through MAIN.
        delete.setOnClickListener {
            audioEditingListener?.onTrackDeleted(property)
            close()
        }
        // Back and done both apply the changes. From an editor mode they return to MAIN; in MAIN
        // the same call closes the sheet.
        back.setOnClickListener { closeState(true) }
        done.setOnClickListener { closeState(true) }
    }

    override fun onHidden() {
        super.onHidden()
        // closeState is called without applying here, so applyChanges runs only once, on the next
        // line.
        if (state != TrackMode.MAIN) closeState()
        applyChanges()
        // The main player's play toggle comes back, with or without changes applied.
        playerView?.setOffTogglePlay(false)
    }

    fun applyChanges() {
        // Nothing is reported when there is no track player, as after releasePlayer.
        val track = trackPlayer?.track ?: return
        val track_volume = volumeView.getVolume()

        val startSource = track.start
        // The cut length is scaled by lengthFactor into source units and capped at 1. For example,
        // start 0.2 with a cut from 0.1 to 0.5 and lengthFactor 0.5 gives 0.2 + 0.4 × 0.5 = 0.4.
        // With lengthFactor 3 it gives 1.4, which is capped to 1.
        val endSource = minOf(
                startSource + (cutView.end - cutView.start) * track.lengthFactor,
                1f)

        // The cut view's start is reported as startCut, while start keeps the track's own start.
        val startShow = cutView.start

        // The listener is notified only when an edited value differs from the track.
        if (startSource != track.start
                || endSource != track.end
                || startShow != track.startCut
                || track_volume != track.volume
                || upDownView.fadeIn != track.fadeIn
                || upDownView.fadeOut != track.fadeOut
        ) {
            audioEditingListener?.onRangeChanged(
                    property = track,
                    start = startSource,
                    end = endSource,
                    startCut = startShow,
                    volume = track_volume,
                    fadeIn = upDownView.fadeIn,
                    fadeOut = upDownView.fadeOut
            )
        }
    }

    @SuppressLint("SetTextI18n")
    fun bind(context: Context, track: TrackProperty, player: Player) {
        playerView = player
        playerView?.setOffTogglePlay(true)
        playerView?.player?.pause()

        // The previous bind's track player is released before a new one is made.
        trackPlayer?.release()
        trackPlayer = TrackPlayer(context, track)

        property = track
        title.text = property?.title.orEmpty()

        open()
        updateViews()
    }

    // Loads the bound property's values into all three editors; property must be non-null.
    fun updateViews() {
        volumeView.setVolume(property?.volume)
        upDownView.applyVolumes(property!!)
        cutView.applyTrack(property!!)
    }

    // From an editor mode, this releases that editor and returns to MAIN; from MAIN, it closes the
    // sheet. In both cases the changes are applied afterwards when shouldApply is true.
    fun closeState(shouldApply: Boolean = false) {
        when (state) {
            MAIN -> close()
            VOLUME -> {
                volumeView.release()
                setNewState(MAIN)
            }
            UP_DOWN -> {
                upDownView.release()
                setNewState(MAIN)
            }
            CUT -> {
                cutView.release()
                setNewState(MAIN)
            }
        }
        if (shouldApply) applyChanges()
    }

    fun pausePlayback() {
        trackPlayer?.pause()
    }

    // The view is going away: the track being edited stops for good.
    fun releasePlayer() {
        resetEditors()
        trackPlayer?.release()
        // Clearing it makes later applyChanges and pausePlayback calls do nothing.
        trackPlayer = null
    }

    fun resetEditors() {
        cutView.release()
        upDownView.release()
        volumeView.release()
    }

    // All editors, the tool bar and delete are hidden first, then the branch shows only what the
    // new mode needs. done appears in every editor mode and is hidden in MAIN.
    fun setNewState(newState: TrackMode) {
        state = newState
        volumeView.gone()
        toolsChange.gone()
        upDownView.gone()
        cutView.gone()
        delete.gone()

        when (state) {
            MAIN -> {
                toolsChange.show()
                delete.show()
                done.gone()
                title.text = property?.title.orEmpty()
            }
            VOLUME -> {
                // Each editor is bound afresh on entry, and both property and playerView must be
                // non-null.
                volumeView.bindTrack(context, property!!, playerView!!)
                volumeView.show()
                done.show()
                title.text = "Громкость"
            }
            UP_DOWN -> {
                upDownView.bindTrack(context, property!!, playerView!!)
                upDownView.show()
                done.show()
                title.text = "Возникание"
            }
            CUT -> {
                cutView.bindTrack(context, property!!, playerView!!)
                cutView.show()
                done.show()
                title.text = "Обрезка"
            }
        }
    }
}
