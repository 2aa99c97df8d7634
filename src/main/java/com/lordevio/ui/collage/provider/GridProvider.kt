package com.lordevio.ui.collage.provider

import android.content.Context
import android.graphics.RectF

/**
 * Offers the layouts for a number of cells: rows of equal height holding one to three equal cells
 * each, and the same layouts turned into columns. The first grid is the default one.
 */
class GridProvider(context: Context) {

    fun getGrids(count: Int): List<Grid> {
        if (count <= 0) return emptyList()
        val grids = ArrayList<Grid>()
        for (rows in compositions(count)) {
            val grid = Grid(byRows(rows))
            val columns = Grid(grid.cells.map { RectF(it.top, it.left, it.bottom, it.right) })
            // A layout that is its own transpose (e.g. 3 x 3) is offered once
            if (grids.none { it.cells.toSet() == grid.cells.toSet() }) grids += grid
            if (grids.none { it.cells.toSet() == columns.cells.toSet() }) grids += columns
        }
        return grids
    }

    /**
     * Splits count into one to MAX_LINES lines of one to MAX_PER_LINE cells, the most even ones
     * first, e.g. 5 gives [2, 3], [3, 2], [1, 2, 2], ...
     */
    private fun compositions(count: Int): List<List<Int>> {
        val result = ArrayList<List<Int>>()
        fun build(left: Int, prefix: List<Int>) {
            if (left == 0) {
                result += prefix
                return
            }
            if (prefix.size == MAX_LINES) return
            for (part in 1..minOf(MAX_PER_LINE, left)) build(left - part, prefix + part)
        }
        build(count, emptyList())
        return result.sortedBy { parts -> parts.maxOrNull()!! - parts.minOrNull()!! }
    }

    private fun byRows(rows: List<Int>): List<RectF> {
        val cells = ArrayList<RectF>()
        val height = 1f / rows.size
        rows.forEachIndexed { row, columns ->
            val width = 1f / columns
            for (column in 0 until columns) {
                cells += RectF(column * width, row * height, (column + 1) * width, (row + 1) * height)
            }
        }
        return cells
    }

    companion object {
        private const val MAX_LINES = 3
        private const val MAX_PER_LINE = 3
    }
}
