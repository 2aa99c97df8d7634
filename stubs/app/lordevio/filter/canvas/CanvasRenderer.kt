// Stand-in for the GL pass that draws the video inside a canvas of another ratio (part of the
// app's GL player fork): keeps the canvas size and background it is given, draws nothing.
package app.lordevio.filter.canvas

import app.lordevio.filter.canvas.model.CanvasBackground
import app.lordevio.filter.canvas.model.CanvasSize
import app.lordevio.filter.player.PlayerRenderer

class CanvasRenderer(val renderer: PlayerRenderer) {

    var canvasSize: CanvasSize = CanvasSize()

    var background: CanvasBackground = CanvasBackground.Color(android.graphics.Color.BLACK)
}
