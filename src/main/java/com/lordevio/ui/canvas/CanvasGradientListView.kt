/*
 * A horizontal, fixed-size list of every CollageGradient value; CanvasBottomView listens on its
 * adapter and reads the selected item when the Gradient cover is shown.
 */
package com.lordevio.ui.canvas

import android.content.Context
import android.util.AttributeSet

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.lordevio.ui.collage.enums.CollageGradient


import com.lordevio.ui.base.extensions.dpToPxInt

class CanvasGradientListView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : RecyclerView(context, attrs, defStyleAttr) {

    /**
     * Built once from all CollageGradient values in declaration order.
     */
    val gradientAdapter = GradientAdapter(CollageGradient.values().toList())

    init {
        layoutManager = LinearLayoutManager(context, HORIZONTAL, false)
        setHasFixedSize(true)
        adapter = gradientAdapter
        addItemDecoration(SpacingDecoration(dpToPxInt(4), 0))
    }
}
