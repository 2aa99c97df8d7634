/*
 * Plays one track's file through its own ExoPlayer and reports state, progress and errors to two
 * sets of listeners. Positions are fractions of a playable length that cut can shorten, so
 * progress, seekTo and the end check all scale by the end field. A main-thread ticker runs only
 * while ExoPlayer reports playing; onIsPlayingChanged starts and stops it, and the ticker pauses
 * playback once the position passes the cut end. release frees the ExoPlayer, so it comes last.
 */
package com.lordevio.ui.edit.player

import android.content.Context
import android.net.Uri
import android.os.Handler
import android.os.Looper
import com.google.android.exoplayer2.ExoPlayer
import com.google.android.exoplayer2.MediaItem
import com.google.android.exoplayer2.PlaybackException
import com.google.android.exoplayer2.Player as ExoState
import com.lordevio.ui.edit.player.playback.PlaybackListener
import com.lordevio.ui.edit.player.playback.PlayerListener
import com.lordevio.ui.edit.player.playback.PlayerState
import com.lordevio.ui.edit.player.property.TrackProperty

/**
 * Plays the audio of one track on its own, apart from the video player. Progress and position
 * are fractions of the playable length, 0 to 1.
 */
class TrackPlayer(context: Context, val track: TrackProperty) {

    private val player = ExoPlayer.Builder(context).build()
    private val handler = Handler(Looper.getMainLooper())
    /**
     * Insertion-ordered sets: listeners hear events in the order they were added, and adding one
     * twice has no effect.
     */
    private val playbackListeners = LinkedHashSet<PlaybackListener<Uri>>()
    private val playerListeners = LinkedHashSet<PlayerListener<Uri>>()

    /**
     * The playable part ends at this fraction of the file; cut moves it back.
     */
    private var end = 1f

    // Reports progress about 30 times a second while playing, and stops at the cut end.
    private val ticker = object : Runnable {
        override fun run() {
            // ExoPlayer would play on to the file's end, so the cut end is enforced here by
            // pausing; after the pause isPlaying is false, which keeps the ticker from posting
            // again below.
            if (player.isPlaying && currentTime() >= durationMs()) {
                player.pause()
                dispatchState(PlayerState.ENDED)
            }
            dispatchProgress(progress())
            if (player.isPlaying) handler.postDelayed(this, 33L)
        }
    }

    init {
        player.setMediaItem(MediaItem.fromUri(track.uri))
        player.addListener(object : ExoState.Listener {
            override fun onPlaybackStateChanged(playbackState: Int) {
                dispatchState(
                    when (playbackState) {
                        ExoState.STATE_BUFFERING -> PlayerState.BUFFERING
                        ExoState.STATE_READY -> PlayerState.READY
                        ExoState.STATE_ENDED -> PlayerState.ENDED
                        else -> PlayerState.IDLE
                    }
                )
            }

            override fun onIsPlayingChanged(isPlaying: Boolean) {
                // Removing first means at most one ticker loop runs, even when playing toggles
                // quickly.
                handler.removeCallbacks(ticker)
                if (isPlaying) handler.post(ticker)
            }

            override fun onPlayerError(error: PlaybackException) {
                // The copies let a listener remove itself while it is being told.
                playbackListeners.toList().forEach { it.onError(error) }
                playerListeners.toList().forEach { it.onError(error) }
            }
        })
        player.prepare()
    }

    val progress: Float get() = progress()

    val currentTime: Long get() = currentTime()

    val position: Float get() = progress()

    fun progress(): Float {
        val duration = durationMs()
        // E.g. 3000 ms into a cut length of 8000 ms gives 0.375; before the duration is known this
        // reports 0.
        return if (duration > 0) (currentTime().toFloat() / duration).coerceIn(0f, 1f) else 0f
    }

    fun currentProgress(): Float = progress()

    fun currentTime(): Long = player.currentPosition

    private fun durationMs(): Long {
        val duration = player.duration
        // ExoPlayer gives a negative duration while it is unknown, which maps to 0; e.g. a 10000
        // ms file with end 0.8 gives 8000.
        return if (duration > 0) (duration * end).toLong() else 0L
    }

    /**
     * Also true when the ticker paused at the cut end, which ExoPlayer does not see as ended.
     */
    fun isCompleted(): Boolean =
        player.playbackState == ExoState.STATE_ENDED || (durationMs() > 0 && currentTime() >= durationMs())

    fun isPlaying(): Boolean = player.isPlaying

    fun play() {
        // Restarts from the beginning rather than resuming at the end.
        if (isCompleted()) seekTo(0f)
        player.play()
    }

    fun pause() = player.pause()

    fun stop() {
        player.pause()
        seekTo(0f)
    }

    fun setPlaying(playing: Boolean) {
        if (playing) play() else pause()
    }

    fun seekTo(progress: Float) {
        // Scales into the cut length: with 8000 ms, 0.5 seeks to 4000 ms; listeners hear the new
        // progress at once, even when paused.
        player.seekTo((durationMs() * progress.coerceIn(0f, 1f)).toLong())
        dispatchProgress(progress())
    }

    fun setVolume(volume: Float) {
        player.volume = volume.coerceIn(0f, 1f)
    }

    /**
     * Drops what follows fraction of the playable part, e.g. 0.5 of a 10 s track leaves 5 s.
     */
    fun cut(fraction: Float) {
        // Cuts stack: cut(0.5) twice leaves a quarter of the file.
        end *= fraction.coerceIn(0f, 1f)
        // Pulls the position back inside the new end.
        if (currentTime() > durationMs()) player.seekTo(durationMs())
    }

    fun addListener(listener: PlaybackListener<Uri>) {
        playbackListeners.add(listener)
    }

    fun removeListener(listener: PlaybackListener<Uri>) {
        playbackListeners.remove(listener)
    }

    fun addListener(listener: PlayerListener<Uri>) {
        playerListeners.add(listener)
    }

    fun removeListener(listener: PlayerListener<Uri>) {
        playerListeners.remove(listener)
    }

    fun release() {
        // Stops the ticker before freeing the player, so no queued tick reads a released player.
        handler.removeCallbacks(ticker)
        player.release()
    }

    private fun dispatchState(state: PlayerState) {
        // Both listener kinds receive playWhenReady as their third argument.
        val playWhenReady = player.playWhenReady
        playbackListeners.toList().forEach { it.onPlaybackStateChanged(state, track.uri, playWhenReady) }
        playerListeners.toList().forEach { it.onStateChanged(state, track.uri, playWhenReady) }
    }

    private fun dispatchProgress(progress: Float) {
        playbackListeners.toList().forEach { it.onProgress(progress) }
        playerListeners.toList().forEach { it.onProgress(progress) }
    }
}
