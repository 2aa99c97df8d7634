/*
 * A volume panel: it inflates a layout holding a seek control and a percent label. Once bindTrack
 * has built a TrackPlayer, each seek change sets that player's volume and starts it playing.
 * bindTrack pauses the main player before creating the TrackPlayer, and releaseTrackPlayer tears
 * it down again. Until bindTrack runs, seeking only updates the label.
 */
package com.lordevio.ui.tools.widget.audio

import android.annotation.SuppressLint
import android.content.Context
import android.net.Uri
import android.util.AttributeSet
import android.view.View
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.lordevio.ui.edit.player.Player
import com.lordevio.ui.edit.player.TrackPlayer
import com.lordevio.ui.edit.player.playback.PlayerListener
import com.lordevio.ui.edit.player.playback.PlayerState
import com.lordevio.ui.edit.player.property.TrackProperty
import com.lordevio.ui.tools.adjust.CommonSeekView
import fast.motion.app.R
import fast.motion.app.R.id as ViewIds

class VolumeView @JvmOverloads constructor(
  context: Context,
  attrs: AttributeSet? = null,
  defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr), PlayerListener<Uri> {
  var trackPlayer: TrackPlayer? = null
  var playerView: Player? = null
  /**
   * Read while init runs, where it is still 1, and read again by setVolume as the fallback for
   * null.
   */
  var defaultVolume = 1f

  init {
    View.inflate(context, R.layout.layout_change_music_volume, this)
    initVolumeSeek()
  }

  @SuppressLint("SetTextI18n")
  private fun initVolumeSeek() {
    findViewById<CommonSeekView>(ViewIds.volumeSeek)
      .value = defaultVolume
    // The label truncates: a position of 0.456 gives 45.6, then 45, shown as "45%".
    findViewById<CommonSeekView>(ViewIds.volumeSeek).setOnSeekListener { normPosition ->
      findViewById<TextView>(ViewIds.percent).text = (normPosition * 100).toInt().toString() + "%"
      trackPlayer?.setVolume(normPosition)
      trackPlayer?.setPlaying(true)
    }
  }

  fun release() {
    releaseTrackPlayer()
  }

  @SuppressLint("SetTextI18n")
  fun bindTrack(context: Context, track: TrackProperty, player: Player) {
    playerView = player
    playerView?.player?.pause()
    trackPlayer = TrackPlayer(context, track).apply {
      addListener(this@VolumeView)
    }
  }

  fun releaseTrackPlayer() {
    playerView?.setOffTogglePlay(false)
    // The player is released and unhooked first, then nulled, so later seek events only update the
    // label.
    trackPlayer?.release()
    trackPlayer?.removeListener(this)
    trackPlayer = null
  }

  fun getVolume() = findViewById<CommonSeekView>(ViewIds.volumeSeek).value
  fun setVolume(volume: Float?) {
    // A null volume falls back to defaultVolume.
    findViewById<CommonSeekView>(ViewIds.volumeSeek).value = volume ?: defaultVolume
  }

  override fun onStateChanged(state: PlayerState, uri: Uri?, playWhenReady: Boolean) {}

  override fun onError(exception: Exception?) {
  }
}
