// Stand-in for the GL player view (the app's fork of ExoPlayer-Filter's EPlayerView): shows the
// video of the ExoPlayer it is given on a plain TextureView, with no GL filters.
package app.lordevio.filter.player

import android.content.Context
import android.util.AttributeSet
import android.view.TextureView
import com.google.android.exoplayer2.ExoPlayer
import com.google.android.exoplayer2.Player
import com.google.android.exoplayer2.video.VideoSize
import com.lordevio.core.filter.adjust.AdjustFilter

open class EPlayerView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : TextureView(context, attrs) {

    private var player: ExoPlayer? = null

    fun setPlayer(player: ExoPlayer?) {
        this.player?.clearVideoTextureView(this)
        this.player = player
        player?.setVideoTextureView(this)
        player?.addListener(videoSizeListener)
    }

    // The canvas player view's hooks: the passes it plugs in, the filter it reads back, the clear
    // colour; the stand-in keeps them and draws nothing.
    val renderer = PlayerRenderer()

    var filter: Any? = null
        private set

    // The colour adjustment the tools screen sets; kept for the export, not drawn.
    val adjustFilter = AdjustFilter()

    fun setFilter(filter: Any?) {
        this.filter = filter
    }

    fun setClearColor(color: Int) = Unit

    fun requestRender() = Unit

    fun pause() = onPause()

    open fun onVideoSizeChanged(videoSize: VideoSize) = Unit

    private val videoSizeListener = object : Player.Listener {
        override fun onVideoSizeChanged(videoSize: VideoSize) = this@EPlayerView.onVideoSizeChanged(videoSize)
    }

    // The stand-in draws no GL filter; it takes any of the app's filter types and ignores them.
    fun setGlFilter(filter: Any?) = Unit

    // A TextureView has no render thread to resume or pause.
    fun onResume() = Unit

    fun onPause() = Unit
}
