package app.lordevio.filter.canvas.model

/**
 * The canvas fill the panel chose: an Int colour, a CanvasGradient, or a Float blur amount (0..1).
 */
sealed class CanvasBackground {
    data class Color(val color: Int) : CanvasBackground()
    data class Gradient(val gradient: CanvasGradient) : CanvasBackground()
    data class Blur(val radius: Float) : CanvasBackground()

    companion object {
        fun from(value: Any): CanvasBackground = when (value) {
            is CanvasGradient -> Gradient(value)
            is Float -> Blur(value)
            is Int -> Color(value)
            else -> throw IllegalArgumentException("Unknown canvas background $value")
        }
    }
}
