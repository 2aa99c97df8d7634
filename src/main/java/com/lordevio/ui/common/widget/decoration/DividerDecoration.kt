/*
 * Reserves room below every row except the last in getItemOffsets and paints the line into that
 * room in onDraw. Both skip the last adapter position and any row without a position. The line is
 * drawn at the row's translated bottom, so it follows the row while the row is animated.
 */
package com.lordevio.ui.common.widget.decoration

import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Rect
import android.view.View
import androidx.annotation.ColorInt
import androidx.recyclerview.widget.RecyclerView

/**
 * A line of the given colour and height (px) under every row but the last, inset from the start
 * and the end.
 */
class DividerDecoration(
    @ColorInt color: Int,
    private val height: Float,
    private val paddingStart: Float,
    private val paddingEnd: Float
) : RecyclerView.ItemDecoration() {

    private val paint = Paint().apply { this.color = color }

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        val position = parent.getChildAdapterPosition(view)
        val last = (parent.adapter?.itemCount ?: 0) - 1
        // The offset is rounded up, so a 0.5 px height still gets 1 px of room. NO_POSITION (−1)
        // falls outside the range and gets none.
        outRect.bottom = if (position in 0 until last) Math.ceil(height.toDouble()).toInt() else 0
    }

    override fun onDraw(canvas: Canvas, parent: RecyclerView, state: RecyclerView.State) {
        val last = (parent.adapter?.itemCount ?: 0) - 1
        for (i in 0 until parent.childCount) {
            val child = parent.getChildAt(i)
            val position = parent.getChildAdapterPosition(child)
            if (position !in 0 until last) continue
            val top = child.bottom + child.translationY
            // The start and end insets add to the list's own horizontal padding.
            canvas.drawRect(parent.paddingLeft + paddingStart, top, parent.width - parent.paddingRight - paddingEnd, top + height, paint)
        }
    }
}
