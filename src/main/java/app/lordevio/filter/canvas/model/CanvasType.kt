package app.lordevio.filter.canvas.model

/**
 * What fills the canvas around the video.
 */
enum class CanvasType {
    None, Color, Gradient, Blur
}
