/*
 * Hosts a video surface that is bound to a MediaPlayer-backed controller, and handles play and
 * pause from the user. The init block inflates the layout first and then binds the surface to the
 * controller's internal ExoPlayer and installs a tap detector, so both of those steps need the
 * inflated views. Video size events reshape the aspect-ratio wrapper. togglePlayStatus and pause
 * refresh the optional play icon from playWhenReady. resume and pause pass lifecycle calls on to
 * the surface, and stop ends the player for good.
 */
package com.lordevio.ui.edit.player

import android.content.Context
import android.net.Uri
import android.util.AttributeSet
import android.view.GestureDetector
import android.view.MotionEvent
import android.widget.FrameLayout
import android.widget.ImageView
import app.lordevio.filter.player.EPlayerView
import com.google.android.exoplayer2.Player as ExoState
import com.google.android.exoplayer2.ui.AspectRatioFrameLayout
import com.google.android.exoplayer2.video.VideoSize
import com.lordevio.ui.base.extensions.hide
import com.lordevio.ui.base.extensions.show
import effects.EditorFilter
import fast.motion.app.R

open class SurfacePlayerView : FrameLayout {

    @JvmOverloads
    constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : super(
        context,
        attrs,
        defStyleAttr
    )

    /**
     * Created with the view and exposed, so subclasses and callers drive the same playback
     * instance.
     */
    val player: PlayerController = MediaPlayer(context)
    /**
     * Stays null until setPlayView is called, so icon updates before then do nothing.
     */
    private var playView: ImageView? = null

    init {
        inflate(context, layoutId(), this)
        initPlayerView()
        initGesture()
    }

    fun layoutId(): Int = R.layout.widget_player_tools

    fun initPlayerView() {
        findViewById<EPlayerView>(R.id.surface).setPlayer(player.internalPlayer())
        player.internalPlayer().addListener(object : ExoState.Listener {
            override fun onRenderedFirstFrame() {
            }

            override fun onVideoSizeChanged(videoSize: VideoSize) {
                val width = videoSize.width
                val height = videoSize.height
                val pixelWidthHeightRatio = videoSize.pixelWidthHeightRatio
                // Width is scaled by the pixel ratio: 1920 by 1080 with a ratio of 1 gives about
                // 1.78. A zero height yields 1f instead of dividing by zero. The safe call skips
                // layouts that have no wrapper.
                findViewById<AspectRatioFrameLayout>(R.id.wrapper)
                    ?.setAspectRatio(if (height == 0) 1f else (width * pixelWidthHeightRatio) / height)
            }
        })
    }

    fun initGesture() {
        // Tap handling is installed only when the wrapper is present.
        findViewById<AspectRatioFrameLayout>(R.id.wrapper)?.let { v ->
            val gesture = GestureDetector(
                v.context,
                object : GestureDetector.SimpleOnGestureListener() {
                    // A single tap is confirmed only after a double tap is ruled out, so the
                    // toggle comes slightly after the touch.
                    override fun onSingleTapConfirmed(e: MotionEvent): Boolean {
                        togglePlayStatus()
                        return true
                    }
                }
            )
            // Touches on the wrapper are forwarded to the tap detector
            v.setOnTouchListener { _, event -> gesture.onTouchEvent(event) }
        }
    }

    fun setFilter(filter: EditorFilter?) {
        findViewById<EPlayerView>(R.id.surface).setGlFilter(filter)
    }

    fun setSource(uri: Uri) {
        // The uri is wrapped in SourceComposite before it reaches the controller, and the icon
        // then reflects the current play request.
        player.setSource(SourceComposite(uri))
        updatePlayView()
    }

    fun setPlayView(view: ImageView) {
        playView = view
        // Clicking the icon toggles playback just as a tap on the video does.
        view.setOnClickListener { togglePlayStatus() }
        updatePlayView()
    }

    fun togglePlayStatus() {
        // playWhenReady decides the direction rather than the actual playing state, so a tap while
        // buffering still cancels the pending playback.
        if (player.internalPlayer().playWhenReady) player.pause() else player.start()
        updatePlayView()
    }

    // Follows the request, since ExoPlayer reports playing only once it is ready.
    private fun updatePlayView() {
        if (player.internalPlayer().playWhenReady) playView?.hide() else playView?.show()
    }


    fun resume() {
        findViewById<EPlayerView>(R.id.surface).onResume()
    }

    fun pause() {
        // Both the GL surface and the player are paused, and then the icon is refreshed to match
        // the new request.
        findViewById<EPlayerView>(R.id.surface).onPause()
        player.pause()
        updatePlayView()
    }

    // Called once the screen's view goes away; the player is not used again.
    fun stop() {
        // Playback is stopped before the player is released.
        player.stop()
        player.release()
    }
}
