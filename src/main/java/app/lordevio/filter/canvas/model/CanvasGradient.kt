package app.lordevio.filter.canvas.model

/**
 * A two-colour canvas fill; angle in degrees as CollageGradient gives it.
 */
data class CanvasGradient(val startColor: Int, val endColor: Int, val angle: Int)
