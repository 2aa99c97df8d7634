// Stand-in for the GL player view (the app's fork of ExoPlayer-Filter's EPlayerView): shows the
// video of the ExoPlayer it is given on a plain TextureView, with no GL filters.
package app.lordevio.filter.player

import android.content.Context
import android.util.AttributeSet
import android.view.TextureView
import com.google.android.exoplayer2.ExoPlayer

open class EPlayerView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : TextureView(context, attrs) {

    private var player: ExoPlayer? = null

    fun setPlayer(player: ExoPlayer?) {
        this.player?.clearVideoTextureView(this)
        this.player = player
        player?.setVideoTextureView(this)
    }

    // The stand-in draws no GL filter; it takes any of the app's filter types and ignores them.
    fun setGlFilter(filter: Any?) = Unit

    // A TextureView has no render thread to resume or pause.
    fun onResume() = Unit

    fun onPause() = Unit
}
