package editor.video.motion.fast.slow.view.widget.player

import android.content.Context
import android.net.Uri
import android.util.AttributeSet
import android.view.GestureDetector
import android.view.MotionEvent
import com.daasuu.epf.EPlayerView
import com.daasuu.epf.filter.GlFilter
import com.google.android.exoplayer2.ui.AspectRatioFrameLayout
import com.google.android.exoplayer2.video.VideoListener
import fast.motion.app.R
import editor.video.motion.fast.slow.core.extensions.Media
import editor.video.motion.fast.slow.ffmpeg.entity.Filter
import editor.video.motion.fast.slow.ffmpeg.entity.Frame
import editor.video.motion.fast.slow.view.widget.BasePlayerView
import editor.video.motion.fast.slow.view.widget.FramePreviewView
import editor.video.motion.fast.slow.view.widget.modifier.ModifierManager

open class SurfacePlayerView : BasePlayerView, ModifierManager.ApplyView {

    @JvmOverloads
    constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : super(
        context,
        attrs,
        defStyleAttr
    )

    override fun layoutId(): Int = R.layout.widget_player_tools

    override fun initPlayerView() {
        findViewById<EPlayerView>(R.id.surface).setSimpleExoPlayer(player.player)
        player.player.addVideoListener(object : VideoListener {
            override fun onRenderedFirstFrame() {
            }

            override fun onVideoSizeChanged(
                width: Int,
                height: Int,
                unappliedRotationDegrees: Int,
                pixelWidthHeightRatio: Float
            ) {
                // A zero height would divide by zero, so 1f is used instead. Width is scaled by
                // the pixel ratio: 1440x1080 with a ratio of 1.333 gives 1920 / 1080 ≈ 1.78.
                findViewById<AspectRatioFrameLayout>(R.id.wrapper)
                    ?.setAspectRatio(if (height == 0) 1f else (width * pixelWidthHeightRatio) / height)
            }
        })
    }

    override fun initGesture() {
        findViewById<AspectRatioFrameLayout>(R.id.wrapper)?.let { v ->
            val gesture = GestureDetector(
                v.context,
                object : GestureDetector.SimpleOnGestureListener() {
                    // Single taps toggle playback; returning true marks the tap as consumed.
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

    fun setFilter(filter: Filter) {
        setFilter(filter.filter)
    }

    override fun setFilter(filter: GlFilter?) {
        findViewById<EPlayerView>(R.id.surface).setGlFilter(filter)
    }

    override fun setUri(uri: Uri) {
        super.setUri(uri)
        findViewById<FramePreviewView>(R.id.frames)?.setUri(uri)
        // The aspect is taken from the file up front, and onVideoSizeChanged replaces it once the
        // player reports the decoded size.
        findViewById<AspectRatioFrameLayout>(R.id.wrapper)
            ?.setAspectRatio(Media.getAspect(context, uri))
    }

    override fun setFrame(frame: Frame) {
        findViewById<FramePreviewView>(R.id.frames).setFrame(frame)
    }


    /**
     * The surface resumes after the base view and pauses before it, so the two calls stay in
     * mirrored order.
     */
    override fun onResume() {
        super.onResume()
        findViewById<EPlayerView>(R.id.surface).onResume()
    }

    override fun onPause() {
        findViewById<EPlayerView>(R.id.surface).onPause()
        super.onPause()
    }
}
