/*
 * Shows each Grid of a list as a small drawn thumbnail in a horizontal RecyclerView and reports
 * the one tapped. The adapter holds the list and the selected index. setGrids replaces the list
 * and resets the selection to 0. Each tap moves the index, rebinds every row so only one thumbnail
 * is white, then calls onGridSelected. A thumbnail redraws itself whenever its grid or its
 * selected state changes.
 */
package com.lordevio.ui.collage.widget

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.lordevio.ui.base.extensions.dpToPxInt
import com.lordevio.ui.collage.provider.Grid

/**
 * A row of grid thumbnails for the current cell count; tapping one reports it.
 */
class CollageLayoutChooser @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : RecyclerView(context, attrs, defStyleAttr) {

    private val gridAdapter = GridAdapter()

    /**
     * Called with the tapped grid after the selection has moved to it. setGrids never calls it.
     */
    var onGridSelected: ((Grid) -> Unit)? = null

    init {
        layoutManager = LinearLayoutManager(context, HORIZONTAL, false)
        adapter = gridAdapter
    }

    /**
     * A new list selects its first grid, the one the collage falls back to.
     */
    fun setGrids(grids: List<Grid>) {
        gridAdapter.grids = grids
        gridAdapter.selected = 0
        // A full refresh is used because both the list and the selected row may have changed.
        gridAdapter.notifyDataSetChanged()
    }

    private inner class GridAdapter : Adapter<GridAdapter.Holder>() {
        var grids: List<Grid> = emptyList()
        var selected = 0

        inner class Holder(val view: GridThumbView) : ViewHolder(view)

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Holder {
            val size = dpToPxInt(56)
            return Holder(GridThumbView(parent.context).apply {
                layoutParams = LayoutParams(size, size).apply { marginEnd = dpToPxInt(8) }
            })
        }

        override fun onBindViewHolder(holder: Holder, position: Int) {
            holder.view.grid = grids[position]
            holder.view.isSelected = position == selected
            holder.view.setOnClickListener {
                // The position is read at tap time, not captured at bind time, because later
                // changes can move the holder. NO_POSITION means the row is being removed or is
                // not laid out yet.
                val index = holder.adapterPosition
                if (index == NO_POSITION) return@setOnClickListener
                selected = index
                // Rebinds every row so the old choice turns grey and the new one white.
                notifyDataSetChanged()
                onGridSelected?.invoke(grids[index])
            }
        }

        override fun getItemCount(): Int = grids.size
    }

    private class GridThumbView(context: Context) : View(context) {
        private val paint = Paint(Paint.ANTI_ALIAS_FLAG)
        var grid: Grid? = null
            set(value) {
                field = value
                invalidate()
            }

        override fun onDraw(canvas: Canvas) {
            // Cell rects are fractions of the thumbnail, and each one is shrunk by 4% of the width
            // on every side. For example, a 168 px thumbnail gives a 6.72 px inset, so adjacent
            // cells end up 13.44 px apart.
            val inset = width * 0.04f
            paint.color = if (isSelected) Color.WHITE else Color.GRAY
            grid?.cells?.forEach { cell ->
                canvas.drawRect(
                    cell.left * width + inset, cell.top * height + inset,
                    cell.right * width - inset, cell.bottom * height - inset, paint
                )
            }
        }

        override fun setSelected(selected: Boolean) {
            super.setSelected(selected)
            // Redraws so the colour follows the new selected state at once.
            invalidate()
        }
    }
}
