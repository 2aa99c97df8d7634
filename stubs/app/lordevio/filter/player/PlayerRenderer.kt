// Stand-in for the GL player view's frame renderer (the app's fork of ExoPlayer-Filter's
// EFramebufferObjectRenderer): holds the canvas and contrast passes it is given and draws nothing.
package app.lordevio.filter.player

import app.lordevio.filter.canvas.CanvasRenderer
import app.lordevio.filter.contrast.ContrastRenderer

class PlayerRenderer {

    var canvasRenderer: CanvasRenderer? = null
        private set

    var contrastRenderer: ContrastRenderer? = null
        private set

    fun setCanvasRenderer(renderer: CanvasRenderer) {
        canvasRenderer = renderer
    }

    fun setContrastRenderer(renderer: ContrastRenderer) {
        contrastRenderer = renderer
    }
}
