package app.lordevio.filter.canvas.model

import app.lordevio.common.item.Ratio

/**
 * The player's surface, the canvas drawn in it at the chosen ratio, and the video inside the
 * canvas, in pixels.
 */
data class CanvasSize(
    var surfaceWidth: Int = 0,
    var surfaceHeight: Int = 0,
    var canvasWidth: Int = 0,
    var canvasHeight: Int = 0,
    var videoWidth: Int = 0,
    var videoHeight: Int = 0,
    var ratio: Ratio = Ratio.Original
)
