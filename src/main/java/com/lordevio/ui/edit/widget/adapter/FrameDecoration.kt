package com.lordevio.ui.edit.widget.adapter

import android.content.Context
import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.lordevio.ui.base.extensions.getDisplayWidth

/**
 * Pads the strip by half a screen at both ends, so the first and the last frame can be scrolled
 * under the centre of the screen.
 */
class FrameDecoration(context: Context) : RecyclerView.ItemDecoration() {

    private val edge = context.getDisplayWidth() / 2

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        val position = parent.getChildAdapterPosition(view)
        val count = parent.adapter?.itemCount ?: 0
        outRect.left = if (position == 0) edge else 0
        outRect.right = if (position == count - 1) edge else 0
    }
}
