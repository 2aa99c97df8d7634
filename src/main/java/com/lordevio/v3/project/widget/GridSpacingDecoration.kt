/*
 * Spreads horizontal spacing across grid columns so each cell gives up the same width in total. It
 * adds vertical spacing above every row except the first.
 */
package com.lordevio.v3.project.widget

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView

open class GridSpacingDecoration(
    private val spanCount: Int,
    private val spacing: Int,
    private val verticalSpacing: Int
) : RecyclerView.ItemDecoration() {
    override fun getItemOffsets(
        outRect: Rect,
        view: View,
        parent: RecyclerView,
        state: RecyclerView.State
    ) {
        val position = parent.getChildAdapterPosition(view)
        val column: Int = position % spanCount
        // With spanCount 3 and spacing 12, the columns get left/right offsets of 0/8, 4/4 and 8/0,
        // so each cell loses 8 px.
        outRect.left = column * spacing / spanCount
        outRect.right = spacing - (column + 1) * spacing / spanCount
        if (position >= spanCount) outRect.top = verticalSpacing
    }
}
