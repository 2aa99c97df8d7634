package com.lordevio.ui.edit.player

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import app.lordevio.filter.player.EPlayerView
import com.lordevio.ui.base.extensions.hide
import com.lordevio.ui.base.extensions.show
import com.lordevio.ui.edit.player.property.FilterProperty
import com.lordevio.ui.edit.player.property.PreviewFilter
import fast.motion.app.R
import filter.VideoFilter

/**
 * The video player the editing screens hold: a surface showing [player], tap to play or pause,
 * and an optional play icon that shows while playback is paused.
 */
class Player @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr), PlayerEventDispatcher.Listener {

    val player: PlayerController = MediaPlayer(context)

    private val surface: EPlayerView

    private var playView: View? = null
    private var durationListener: (() -> Unit)? = null
    private var endListener: (() -> Unit)? = null
    private var canPlayByUser = true
    private var toggleOff = false
    private var filter: VideoFilter? = null

    /**
     * The filter being tried from the items panel, shown over the whole video; null when none.
     */
    var selected: FilterProperty? = null
        private set

    /**
     * True while a track editor owns playback, so taps on the video do nothing.
     */
    val offTogglePlay: Boolean get() = toggleOff

    /**
     * Length of the whole source in ms; 0 until a source is set.
     */
    val duration: Long get() = player.durationMs()

    init {
        inflate(context, R.layout.layout_player, this)
        surface = findViewById(R.id.surface)
        surface.setPlayer(player.internalPlayer())
        player.eventDispatcher().addListener(this)
        setOnClickListener { togglePlay() }
    }

    fun setSource(source: SourceComposite) {
        player.setSource(source)
        updatePlayState()
    }

    fun setPlayView(view: View) {
        playView = view
        view.setOnClickListener { togglePlay() }
        updatePlayState()
    }

    fun setDurationListener(listener: (() -> Unit)?) {
        durationListener = listener
    }

    fun setEndListener(listener: (() -> Unit)?) {
        endListener = listener
    }

    fun setCanPlayByUser(canPlay: Boolean) {
        canPlayByUser = canPlay
    }

    fun setOffTogglePlay(off: Boolean) {
        toggleOff = off
    }

    /**
     * Seeks to a fraction of the whole source, 0 to 1.
     */
    fun setProgress(progress: Float) {
        player.seekTo(progress)
    }

    // The play icon shows whenever the video is not playing.
    fun updatePlayState() {
        if (player.isPlaying()) playView?.hide() else playView?.show()
    }

    fun setFilter(filter: VideoFilter?) {
        this.filter = filter
        surface.setFilter(filter)
    }

    fun currentFilter(): VideoFilter? = filter

    // A new preview session starts with nothing tried.
    fun preparePreview() {
        selected = null
    }

    fun preview(property: FilterProperty) {
        selected = property
        (filter as? PreviewFilter)?.let { setFilter(it.withPreview(property)) }
    }

    fun resetPreview() {
        selected = null
        (filter as? PreviewFilter)?.let { setFilter(it.withPreview(null)) }
    }

    fun resumePlayback() {
        surface.onResume()
        updatePlayState()
    }

    fun pausePlayback() {
        player.pause()
        surface.onPause()
        updatePlayState()
    }

    fun release() {
        player.eventDispatcher().removeListener(this)
        surface.setPlayer(null)
        player.release()
    }

    private fun togglePlay() {
        if (!canPlayByUser || toggleOff) return
        val play = !player.isPlaying()
        if (play) player.start() else player.pause()
        // isPlaying changes only once ExoPlayer is ready, so the icon follows the request.
        if (play) playView?.hide() else playView?.show()
    }

    override fun onPlayerReady() {
        durationListener?.invoke()
        updatePlayState()
    }

    override fun onPlayerEnded() {
        updatePlayState()
        endListener?.invoke()
    }
}
