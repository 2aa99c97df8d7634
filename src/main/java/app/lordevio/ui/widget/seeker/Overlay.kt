/*
 * Draws a 0..1 slider value as a whole-number percentage, right-aligned at the end of bounds the
 * host view sets; updateValue stores the text (0.456 becomes "46%") and invalidates the view so
 * the next draw call shows it.
 */
package app.lordevio.ui.widget.seeker

import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.RectF
import android.view.View
import com.lordevio.ui.base.extensions.dpToPx
import kotlin.math.roundToInt

/**
 * The slider's value as a percentage, drawn at the right end of its bounds.
 */
class Overlay(private val view: View) {

    private val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = Color.WHITE
        textSize = dpToPx(12f)
        textAlign = Paint.Align.RIGHT
    }
    private val bounds = RectF()
    private var text = "0%"

    fun updateValue(value: Float) {
        text = "${(value * 100).roundToInt()}%"
        view.invalidate()
    }

    fun setBounds(left: Float, top: Float, right: Float, bottom: Float) {
        bounds.set(left, top, right, bottom)
    }

    /**
     * Measures "100%", the widest text, plus 8dp, so the reserved width stays fixed while the
     * value changes.
     */
    fun requiredWidth(): Float = paint.measureText("100%") + dpToPx(8f)

    fun draw(canvas: Canvas) {
        // Ascent is negative, so subtracting half of descent plus ascent drops the baseline until
        // the glyphs sit centred vertically in bounds.
        val y = bounds.centerY() - (paint.descent() + paint.ascent()) / 2f
        canvas.drawText(text, bounds.right, y, paint)
    }
}
