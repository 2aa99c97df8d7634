package com.lordevio.ui.canvas

import android.content.Context
import android.util.AttributeSet

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import app.lordevio.filter.canvas.model.CanvasType

import bn.k_2

import decoration.SpacingDecoration

import utils.dpToPx

class CanvasTypeListView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : RecyclerView(context, attrs, defStyleAttr) {

    val canvasAdapter = CanvasTypeAdapter(k_2.N(CanvasType.values()))
    /**
     * A fixed 56dp that CanvasBottomView uses as the top container height on the Cover tab.
     */
    val calculatedHeight = 56.dpToPx()

    init {
        layoutManager = LinearLayoutManager(context, HORIZONTAL, false)
        setHasFixedSize(true)
        adapter = canvasAdapter
        // Items are spaced 32dp apart horizontally.
        m(SpacingDecoration(32.dpToPx(), 0))
    }
}
