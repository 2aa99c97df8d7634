/*
 * A horizontal, fixed-size list of every CanvasType value; its adapter reports the chosen cover
 * type to CanvasBottomView.
 */
package com.lordevio.ui.canvas

import android.content.Context
import android.util.AttributeSet

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import app.lordevio.filter.canvas.model.CanvasType


import com.lordevio.ui.base.extensions.dpToPxInt

class CanvasTypeListView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : RecyclerView(context, attrs, defStyleAttr) {

    val canvasAdapter = CanvasTypeAdapter(CanvasType.values().toList())
    /**
     * Fixed 56dp height that the bottom sheet uses for the top container on the cover tab.
     */
    val calculatedHeight = dpToPxInt(56)

    init {
        layoutManager = LinearLayoutManager(context, HORIZONTAL, false)
        setHasFixedSize(true)
        adapter = canvasAdapter
        addItemDecoration(SpacingDecoration(dpToPxInt(32), 0))
    }
}
