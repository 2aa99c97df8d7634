package app.lordevio.filter.canvas.model

import android.animation.TypeEvaluator

/**
 * Blends two canvas sizes field by field into one reused instance, so an animation allocates
 * nothing per frame.
 */
class CanvasSizeEvaluator(private val reuse: CanvasSize) : TypeEvaluator<CanvasSize> {

    override fun evaluate(fraction: Float, start: CanvasSize, end: CanvasSize): CanvasSize {
        fun blend(from: Int, to: Int) = (from + (to - from) * fraction).toInt()
        return reuse.apply {
            surfaceWidth = blend(start.surfaceWidth, end.surfaceWidth)
            surfaceHeight = blend(start.surfaceHeight, end.surfaceHeight)
            canvasWidth = blend(start.canvasWidth, end.canvasWidth)
            canvasHeight = blend(start.canvasHeight, end.canvasHeight)
            videoWidth = blend(start.videoWidth, end.videoWidth)
            videoHeight = blend(start.videoHeight, end.videoHeight)
            ratio = end.ratio
        }
    }
}
