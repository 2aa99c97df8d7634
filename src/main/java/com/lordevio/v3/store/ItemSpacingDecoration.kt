/*
 * Adds right-edge gaps between items: a wider gap after the first item, a normal gap between the
 * rest, and none after the last.
 */
package com.lordevio.v3.store

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView

class ItemSpacingDecoration(private val firstSpacing: Int, private val otherSpacing: Int) :
    RecyclerView.ItemDecoration() {
    override fun getItemOffsets(
        outRect: Rect,
        view: View,
        parent: RecyclerView,
        state: RecyclerView.State
    ) {
        val position = parent.getChildAdapterPosition(view)
        val lastPosition = (parent.adapter?.itemCount ?: 0) - 1
        // With 3 items, positions 0, 1 and 2 get firstSpacing, otherSpacing and 0. A single item
        // matches 0 first and gets firstSpacing.
        outRect.right = when (position) {
            0 -> firstSpacing
            lastPosition -> 0
            else -> otherSpacing
        }
    }
}
