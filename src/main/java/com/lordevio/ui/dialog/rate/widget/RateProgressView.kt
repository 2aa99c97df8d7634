/*
 * An image view that draws only its left part, in proportion to progress.
 */
package com.lordevio.ui.dialog.rate.widget

import android.content.Context
import android.graphics.Canvas
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatImageView

class RateProgressView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : AppCompatImageView(context, attrs, defStyleAttr) {
    var progress: Float = 0f
        set(value) {
            // It redraws only on a real change, so setting the same value again triggers no
            // redraw.
            if (field != value) {
                field = value
                invalidate()
            }
        }

    override fun onDraw(canvas: Canvas) {
        // only the left part matching the progress is drawn
        val save = canvas.save()
        // A width of 300 and progress 0.4 clip to 120 px. The save and restore keep the clip from
        // affecting later drawing.
        canvas.clipRect(0f, 0f, width * progress, height.toFloat())
        super.onDraw(canvas)
        canvas.restoreToCount(save)
    }
}
