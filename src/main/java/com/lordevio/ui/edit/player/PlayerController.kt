package com.lordevio.ui.edit.player

import com.google.android.exoplayer2.ExoPlayer

/**
 * Plays a SourceComposite; progress is a fraction of its whole timeline, 0 to 1.
 */
interface PlayerController {

    enum class State {
        IDLE, BUFFERING, READY, ENDED
    }

    fun internalPlayer(): ExoPlayer

    fun eventDispatcher(): PlayerEventDispatcher

    fun setSource(source: SourceComposite)

    fun state(): State

    fun progress(): Float

    fun positionMs(): Long

    fun durationMs(): Long

    fun seekTo(progress: Float)

    fun seekToMs(ms: Long)

    fun seekToProgress(progress: Float) = seekTo(progress)

    /**
     * Where a recording laid over the video starts, in ms: the position when it is asked for.
     */
    fun startMs(): Long = positionMs()

    /**
     * The video length that recording positions are fractions of, in ms.
     */
    fun maxMs(): Long = durationMs()

    fun start()

    fun pause()

    fun stop()

    fun isPlaying(): Boolean

    fun release()

    fun listeners(): MutableSet<PlayerEventDispatcher.Listener> = eventDispatcher().listeners()

    /**
     * The media is loaded and positions can be read: ready to play or played to the end.
     */
    val isReady: Boolean get() = state() == State.READY || state() == State.ENDED

    /**
     * The added audio tracks, played along with the video.
     */
    fun audio(): TrackMixer

    /**
     * Applies edited fades, volumes and cuts of the tracks to their playback.
     */
    fun reloadTracks() = audio().reload()

    /**
     * Silences the video's own sound while a voice-over is recorded.
     */
    fun enterRecordMode()

    fun exitRecordMode()

    /**
     * Mutes the video's own sound; added tracks still play.
     */
    fun setMuted(muted: Boolean)

    fun isMuted(): Boolean
}
