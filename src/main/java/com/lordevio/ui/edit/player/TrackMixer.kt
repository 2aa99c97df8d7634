package com.lordevio.ui.edit.player

import android.content.Context
import com.google.android.exoplayer2.ExoPlayer
import com.google.android.exoplayer2.MediaItem
import com.lordevio.ui.edit.player.property.TrackProperty
import kotlin.math.abs

/**
 * Plays the added audio tracks along with the video of controller: each track sounds while the
 * video is playing inside its start..end, from its own file at startCut, with its volume and
 * fades. It follows the video's progress; stop silences the tracks until start.
 */
class TrackMixer(private val context: Context, private val controller: PlayerController) :
    PlayerEventDispatcher.Listener {

    private val players = LinkedHashMap<Long, ExoPlayer>()
    private var tracks: List<TrackProperty> = emptyList()
    private var enabled = true

    init {
        controller.eventDispatcher().addListener(this)
    }

    fun setTracks(tracks: List<TrackProperty>) {
        this.tracks = tracks
        val ids = tracks.map { it.id }.toSet()
        players.keys.filter { it !in ids }.forEach { players.remove(it)?.release() }
        tracks.filter { it.id !in players }.forEach { track ->
            players[track.id] = ExoPlayer.Builder(context).build().apply {
                setMediaItem(MediaItem.fromUri(track.uri))
                prepare()
            }
        }
        sync(controller.progress(), controller)
    }

    /**
     * The tracks may have been edited in place: their playback is set up again.
     */
    fun reload() {
        players.values.forEach { it.pause() }
        sync(controller.progress(), controller)
    }

    fun start() {
        enabled = true
        sync(controller.progress(), controller)
    }

    fun stop() {
        enabled = false
        players.values.forEach { it.pause() }
    }

    fun isPlaying(): Boolean = players.values.any { it.isPlaying }

    /**
     * Brings every track to the video at position (0 to 1 of its timeline).
     */
    fun sync(position: Float, controller: PlayerController) {
        val timeline = controller.durationMs()
        for (track in tracks) {
            val player = players[track.id] ?: continue
            val inside = position >= track.start && position < track.end
            if (!enabled || !controller.isPlaying() || !inside || timeline <= 0) {
                player.pause()
                continue
            }
            val filePosition = (track.startCut * track.duration + (position - track.start) * timeline).toLong()
            player.volume = track.volume * fade(track, (position - track.start) / (track.end - track.start))
            if (!player.isPlaying) {
                player.seekTo(filePosition)
                player.play()
            } else if (abs(player.currentPosition - filePosition) > DRIFT_MS) {
                player.seekTo(filePosition)
            }
        }
    }

    // local runs 0..1 over the track; the sound rises over 0..fadeIn and falls over fadeOut..1.
    private fun fade(track: TrackProperty, local: Float): Float = when {
        local < track.fadeIn -> local / track.fadeIn
        local > track.fadeOut -> (1f - local) / (1f - track.fadeOut)
        else -> 1f
    }.coerceIn(0f, 1f)

    override fun onProgressChanged(progress: Float) = sync(progress, controller)

    override fun onPlayerEnded() {
        players.values.forEach { it.pause() }
    }

    fun release() {
        controller.eventDispatcher().removeListener(this)
        players.values.forEach { it.release() }
        players.clear()
    }

    private companion object {
        // How far a track may drift from the video before it is put back in place
        const val DRIFT_MS = 300L
    }
}
