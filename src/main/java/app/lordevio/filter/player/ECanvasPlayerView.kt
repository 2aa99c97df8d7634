/*
 * Adds a canvas layer to the player view. It fits a canvas of the chosen ratio inside the measured
 * view, fits the video inside that canvas, and passes the resulting sizes to a canvas renderer.
 * Video size changes, ratio changes and layout passes all call updateRatio. That method does
 * nothing until both a video format and a nonzero measured size exist. Its result is either
 * applied at once or animated with a ValueAnimator, using a listener that pushes each step to the
 * renderer and requests a frame.
 */
package app.lordevio.filter.player

import android.animation.ValueAnimator
import android.content.Context
import android.util.AttributeSet
import android.util.Log
import app.lordevio.common.item.Ratio
import app.lordevio.filter.canvas.model.CanvasSize
import app.lordevio.filter.canvas.CanvasRenderer
import app.lordevio.filter.canvas.model.CanvasBackground
import app.lordevio.filter.contrast.ContrastFilter
import app.lordevio.filter.contrast.ContrastRenderer
import app.lordevio.filter.canvas.model.CanvasSizeEvaluator
import app.lordevio.filter.canvas.model.VideoFormat
import com.google.android.exoplayer2.video.VideoSize

class ECanvasPlayerView(context: Context, set: AttributeSet?) : EPlayerView(context, set) {

    /**
     * Wraps the base view's renderer, and the init block then registers both this and the contrast
     * renderer with that same renderer.
     */
    private val canvasRenderer = CanvasRenderer(renderer)
    private val contrastRenderer = ContrastRenderer()

    private var videoFormat: VideoFormat? = null

    var ratio = Ratio.Original
        set(value) {
            // Only a real change triggers a recompute, and a ratio change is the one caller that
            // asks for animation.
            if (field != value) {
                field = value
                updateRatio(true)
            }
        }

    /**
     * Holds the last target sent to setCanvasSizeAnimated. It is null until the first canvas is
     * computed, which forces that first canvas to animate.
     */
    var canvasSize: CanvasSize? = null
    private var animator: ValueAnimator? = null

    private val updateListener = ValueAnimator.AnimatorUpdateListener {
        applyCanvasSize(it.animatedValue as CanvasSize)
    }

    val contrastFilter: ContrastFilter
        get() = contrastRenderer.contrastFilter

    init {
        renderer.setCanvasRenderer(canvasRenderer)
        renderer.setContrastRenderer(contrastRenderer)
    }

    override fun onVideoSizeChanged(videoSize: VideoSize) {
        super.onVideoSizeChanged(videoSize)
        updateVideoInfo(VideoFormat(videoSize.width, videoSize.height, videoSize.unappliedRotationDegrees, videoSize.pixelWidthHeightRatio))
    }

    private fun updateVideoInfo(format: VideoFormat) {
        Log.e(
            TAG, "onVideoSizeChanged(): " +
                "ratio=${format.width.toFloat() / format.height}, " +
                "size=${format.width}x${format.height}, " +
                "unappliedRotationDegrees=${format.unappliedRotationDegrees}, " +
                "pixelWidthHeightRatio=${format.pixelWidthHeightRatio}"
        )

        this.videoFormat = format
        updateRatio()
    }

    /**
     * The canvas fill from the canvas panel: an Int colour, a CanvasGradient or a blur amount.
     */
    fun setBackground(background: Any) {
        canvasRenderer.background = CanvasBackground.from(background)
        requestRender()
    }

    private fun applyCanvasSize(size: CanvasSize) {
        canvasRenderer.canvasSize = size
        requestRender()
    }

    private fun setCanvasSizeAnimated(
        target: CanvasSize,
        animated: Boolean
    ) {
        // Stores the end state before any animation runs, so canvasSize is the target while
        // canvasRenderer.canvasSize holds the size being drawn.
        canvasSize = target

        // Cancels any running animation so two animators never feed the renderer at once. The new
        // animation starts from whatever size the old one had reached.
        animator?.let {
            it.cancel()
            animator = null
        }

        if (animated) {
            val current = canvasRenderer.canvasSize

            animator = ValueAnimator.ofObject(
                CanvasSizeEvaluator(current.copy()),
                current.copy(),
                target.copy()
            ).apply {
                addUpdateListener(updateListener)
                start()
            }
        } else {
            applyCanvasSize(target)
        }
    }

    private fun updateRatio(animated: Boolean = false) {
        if (videoFormat == null) {
            return
        }

        val videoWidth = videoFormat!!.width
        val videoHeight = videoFormat!!.height
        val viewWidth = measuredWidth
        val viewHeight = measuredHeight

        // Both values are zero before the first measure; onLayout calls this again once they are
        // set.
        if (viewWidth == 0 || viewHeight == 0) {
            return
        }

        val canvasSize = CanvasSize().apply {
            surfaceWidth = measuredWidth
            surfaceHeight = measuredHeight
        }

        // For example, take a 1920x1080 video (ratio 1.78) with Ratio.Original in a 1080x1920 view
        // (ratio 0.5625). Here canvasRatio < targetRatio, so the canvas is 1080x607. Because
        // targetRatio equals videoRatio, the video is also 1080x607.
        val videoRatio = videoWidth.toFloat() / videoHeight.toFloat()
        // Original follows the video's own ratio, while any other Ratio supplies its own value.
        val targetRatio = if (ratio == Ratio.Original) videoRatio else ratio.value
        val canvasRatio = canvasSize.let { size ->
            if (size.surfaceHeight != 0) (size.surfaceWidth.toFloat() / size.surfaceHeight.toFloat()) else 1f
        }

        // Canvas
        if (canvasRatio < targetRatio) {
            // The view is narrower than the target, so the canvas takes the full width and a
            // shorter height. The else branch instead takes the full height and a narrower width.
            canvasSize.canvasWidth = canvasSize.surfaceWidth
            canvasSize.canvasHeight = (canvasSize.surfaceWidth / targetRatio).toInt()
        } else if (canvasRatio == targetRatio) {
            canvasSize.canvasWidth = canvasSize.surfaceWidth
            canvasSize.canvasHeight = canvasSize.surfaceHeight
        } else {
            canvasSize.canvasHeight = canvasSize.surfaceHeight
            canvasSize.canvasWidth = (canvasSize.surfaceHeight * targetRatio).toInt()
        }

        // Video
        if (targetRatio < videoRatio) {
            // The video is wider than the canvas, so it spans the canvas width with space above
            // and below. The else branch leaves space at the sides instead.
            canvasSize.videoWidth = canvasSize.canvasWidth
            canvasSize.videoHeight = (canvasSize.canvasWidth / videoRatio).toInt()
        } else if (targetRatio == videoRatio) {
            canvasSize.videoWidth = canvasSize.canvasWidth
            canvasSize.videoHeight = canvasSize.canvasHeight
        } else {
            canvasSize.videoHeight = canvasSize.canvasHeight
            canvasSize.videoWidth = (canvasSize.canvasHeight * videoRatio).toInt()
        }

        Log.e(TAG,
            "updateRatio(), " +
                    "calculated new canvas: " +
                    "ratio=${videoRatio}, " +
                    "size: ${canvasSize.videoWidth}x${canvasSize.videoHeight}")

        // The first canvas is always animated in
        setCanvasSizeAnimated(
            canvasSize.also { it.ratio = ratio },
            animated = this.canvasSize == null || animated
        )
    }

    override fun onLayout(changed: Boolean, l: Int, t: Int, r: Int, b: Int) {
        super.onLayout(changed, l, t, r, b)
        // Runs on every layout pass without animation, unless this is the first canvas, so a
        // resize snaps straight to the new size.
        updateRatio()
    }

    companion object {
        private const val TAG = "ECanvasPlayerView"
    }
}
