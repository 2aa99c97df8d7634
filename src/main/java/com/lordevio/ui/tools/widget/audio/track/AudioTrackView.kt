/*
 * Base view for previewing one track beside the editor's main player. bindTrack pauses the main
 * player, creates a TrackPlayer with this view as its listener and subscribes to the main player's
 * event dispatcher. releaseTrack undoes all three, so the two calls are meant to be paired. Touch
 * start plays the track and touch end stops it. Progress updates move the cut view's marker,
 * refresh the time label and loop playback inside the selected range.
 */
package com.lordevio.ui.tools.widget.audio.track

import android.annotation.SuppressLint
import android.content.Context
import android.net.Uri
import android.util.AttributeSet
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.lordevio.ui.base.extensions.TimeFormat as TimeFormatter
import com.lordevio.ui.edit.player.Player
import com.lordevio.ui.edit.player.PlayerEventDispatcher
import com.lordevio.ui.edit.player.TrackPlayer
import com.lordevio.ui.edit.player.playback.PlayerListener
import com.lordevio.ui.edit.player.playback.PlayerState
import com.lordevio.ui.edit.player.property.TrackProperty
import com.lordevio.ui.edit.widget.ranges.RangeView
import com.lordevio.ui.tools.widget.audio.cut.CutAudioRangeView
import fast.motion.app.R.id as ViewIds

open class AudioTrackView @JvmOverloads constructor(
  context: Context,
  attrs: AttributeSet? = null,
  defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr), PlayerListener<Uri>, PlayerEventDispatcher.Listener,
  RangeView.OnRangeListener {
  var trackPlayer: TrackPlayer? = null
  var playerView: Player? = null

  fun release() {
    releaseTrack()
  }

  @SuppressLint("SetTextI18n")
  open fun bindTrack(context: Context, track: TrackProperty, player: Player) {

    playerView = player
    playerView?.player?.pause()
    trackPlayer = TrackPlayer(context, track).apply {
      addListener(this@AudioTrackView)
    }

    playerView?.player?.eventDispatcher()?.addListener(this)
  }

  fun releaseTrack() {
    playerView?.setOffTogglePlay(false)
    trackPlayer?.release()
    trackPlayer?.removeListener(this)
    // Cleared after release, so touch and progress callbacks that arrive later do nothing.
    trackPlayer = null

    playerView?.player?.eventDispatcher()?.removeListener(this)
  }

  override fun onTouchStart() {
    // Playback starts when a touch begins, and onTouchEnd stops it again.
    trackPlayer?.setPlaying(true)
  }

  override fun onTouchEnd() {
    trackPlayer?.stop()
    trackPlayer?.setPlaying(false)
  }

  override fun onProgressChanged(position: Float) {
    trackPlayer?.apply {
      val trackProgress = currentProgress()
      findViewById<CutAudioRangeView>(ViewIds.trackCut).progress = currentProgress()
      findViewById<TextView>(ViewIds.trackTime).text = TimeFormatter.format(currentTime())
      // Jump back to the range start once playback leaves the selected range
      val isOutOfBounds =  trackProgress < findViewById<CutAudioRangeView>(ViewIds.trackCut).getStart() - 0.001F || trackProgress > findViewById<CutAudioRangeView>(ViewIds.trackCut).getEnd()
      // The start is lowered by 0.001 before comparing. With a range of 0.2 to 0.6, a progress of
      // 0.1995 still counts as inside, while 0.61 seeks back to 0.2.
      if (isOutOfBounds) {
        trackPlayer?.seekTo(findViewById<CutAudioRangeView>(ViewIds.trackCut).getStart())
      }
    }
  }

  override fun onStateChanged(state: PlayerState, uri: Uri?, playWhenReady: Boolean) {}

  override fun onError(exception: Exception?) {
  }

  fun setPlayingBeforeChange(playing: Boolean) {
  }
}
