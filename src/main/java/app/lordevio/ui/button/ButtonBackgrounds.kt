package app.lordevio.ui.button

import android.graphics.drawable.Drawable
import android.graphics.drawable.InsetDrawable
import android.graphics.drawable.LayerDrawable
import android.graphics.drawable.shapes.OvalShape
import android.graphics.drawable.shapes.RectShape
import android.graphics.drawable.shapes.RoundRectShape
import android.graphics.drawable.shapes.Shape
import kotlin.math.max

/**
 * The parts of IconActionButton's background: its shape, the icon centred at its own size, and
 * both stacked.
 */
object ButtonBackgrounds {

    fun createShape(shape: IconActionButton.ButtonShape): Shape = when (shape) {
        is IconActionButton.ButtonShape.Circle -> OvalShape()
        is IconActionButton.ButtonShape.Square -> RectShape()
        is IconActionButton.ButtonShape.RoundedSquare -> RoundRectShape(FloatArray(8) { shape.radius }, null, null)
    }

    /**
     * Insets the icon so it keeps its intrinsic size in the middle of a width x height button.
     */
    fun fitIcon(icon: Drawable?, width: Int, height: Int): Drawable? {
        icon ?: return null
        val horizontal = max(0, (width - icon.intrinsicWidth) / 2)
        val vertical = max(0, (height - icon.intrinsicHeight) / 2)
        return InsetDrawable(icon, horizontal, vertical, horizontal, vertical)
    }

    fun createBackground(shape: Shape, back: Drawable, icon: Drawable?, width: Int, height: Int): Drawable =
        LayerDrawable(listOfNotNull(back, icon).toTypedArray()).apply { setBounds(0, 0, width, height) }
}
