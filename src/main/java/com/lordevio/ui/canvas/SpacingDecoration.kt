/*
 * Gives each item after adapter position 0 a left offset of horizontal and a top offset of
 * vertical. Position 0, and views with no position (-1), get no offset, so gaps appear only
 * between items.
 */
package com.lordevio.ui.canvas

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView

/**
 * Puts the given gaps between items, none before the first.
 */
class SpacingDecoration(private val horizontal: Int, private val vertical: Int) : RecyclerView.ItemDecoration() {

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        if (parent.getChildAdapterPosition(view) > 0) {
            outRect.left = horizontal
            outRect.top = vertical
        }
    }
}
