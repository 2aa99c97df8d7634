/*
 * Pairs a color int with a drawable that shows it; createInstance builds the drawable as an oval
 * GradientDrawable filled with that color.
 */
package editor.video.motion.fast.slow.view.widget.editor.model

import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable

data class ColorModelView(val color: Int, val drawable: Drawable) {
    companion object {
        fun createInstance(color : Int) : ColorModelView {
            val drawable = GradientDrawable().apply {
                shape = GradientDrawable.OVAL
                setColor(color)
            }
            return ColorModelView(color,drawable)
        }
    }
}
