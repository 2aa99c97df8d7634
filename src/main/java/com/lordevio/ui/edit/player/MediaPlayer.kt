package com.lordevio.ui.edit.player

import android.content.Context
import android.os.Handler
import android.os.Looper
import com.google.android.exoplayer2.ExoPlayer
import com.google.android.exoplayer2.MediaItem
import com.google.android.exoplayer2.Player as ExoState

/**
 * PlayerController over one ExoPlayer: each segment is a clipped media item, played in order.
 */
class MediaPlayer(context: Context) : PlayerController {

    private val player = ExoPlayer.Builder(context).build()
    private val dispatcher = PlayerEventDispatcher()
    private val handler = Handler(Looper.getMainLooper())
    private var source: SourceComposite? = null
    private val mixer = TrackMixer(context, this)
    private var muted = false
    private var recording = false

    // Reports progress about 30 times a second while playing.
    private val ticker = object : Runnable {
        override fun run() {
            dispatcher.dispatchProgress(progress())
            if (player.isPlaying) handler.postDelayed(this, 33L)
        }
    }

    init {
        player.addListener(object : ExoState.Listener {
            override fun onPlaybackStateChanged(playbackState: Int) {
                when (playbackState) {
                    ExoState.STATE_READY -> dispatcher.dispatchReady()
                    ExoState.STATE_ENDED -> {
                        dispatcher.dispatchProgress(1f)
                        dispatcher.dispatchEnded()
                    }
                }
            }

            override fun onIsPlayingChanged(isPlaying: Boolean) {
                handler.removeCallbacks(ticker)
                if (isPlaying) handler.post(ticker)
                // The tracks start and stop with the video.
                mixer.sync(progress(), this@MediaPlayer)
            }
        })
    }

    override fun internalPlayer(): ExoPlayer = player

    override fun eventDispatcher(): PlayerEventDispatcher = dispatcher

    override fun setSource(source: SourceComposite) {
        this.source = source
        player.setMediaItems(source.segments.map {
            MediaItem.Builder()
                .setUri(it.source.uri)
                .setClippingConfiguration(
                    MediaItem.ClippingConfiguration.Builder()
                        .setStartPositionMs(it.startMs)
                        .setEndPositionMs(it.endMs)
                        .build()
                )
                .build()
        })
        player.prepare()
    }

    override fun state(): PlayerController.State = when (player.playbackState) {
        ExoState.STATE_BUFFERING -> PlayerController.State.BUFFERING
        ExoState.STATE_READY -> PlayerController.State.READY
        ExoState.STATE_ENDED -> PlayerController.State.ENDED
        else -> PlayerController.State.IDLE
    }

    /**
     * Position on the whole timeline: the lengths of the segments before the current one plus
     * the position inside it.
     */
    override fun positionMs(): Long {
        val segments = source?.segments ?: return 0L
        val index = player.currentMediaItemIndex.coerceIn(0, maxOf(segments.size - 1, 0))
        return segments.take(index).sumOf { it.durationMs } + player.currentPosition
    }

    override fun durationMs(): Long = source?.timeline ?: 0L

    override fun progress(): Float {
        val duration = durationMs()
        return if (duration > 0) (positionMs().toFloat() / duration).coerceIn(0f, 1f) else 0f
    }

    override fun seekTo(progress: Float) = seekToMs((durationMs() * progress).toLong())

    override fun seekToMs(ms: Long) {
        val segments = source?.segments ?: return
        var rest = ms.coerceAtLeast(0L)
        segments.forEachIndexed { index, segment ->
            // The last segment takes whatever is left, so a seek past the end lands at its end.
            if (rest < segment.durationMs || index == segments.size - 1) {
                player.seekTo(index, minOf(rest, segment.durationMs))
                dispatcher.dispatchProgress(progress())
                return
            }
            rest -= segment.durationMs
        }
    }

    override fun start() {
        if (player.playbackState == ExoState.STATE_ENDED) seekToMs(0L)
        player.play()
    }

    override fun pause() = player.pause()

    override fun stop() {
        player.pause()
        seekToMs(0L)
    }

    override fun isPlaying(): Boolean = player.isPlaying

    override fun release() {
        handler.removeCallbacks(ticker)
        mixer.release()
        player.release()
    }

    override fun audio(): TrackMixer = mixer

    override fun enterRecordMode() {
        recording = true
        updateVolume()
    }

    override fun exitRecordMode() {
        recording = false
        updateVolume()
    }

    override fun setMuted(muted: Boolean) {
        this.muted = muted
        updateVolume()
    }

    override fun isMuted(): Boolean = muted

    private fun updateVolume() {
        player.volume = if (muted || recording) 0f else 1f
    }
}
