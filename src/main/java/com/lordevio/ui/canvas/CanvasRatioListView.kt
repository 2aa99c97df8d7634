/*
 * A horizontal list of every Ratio whose item size is scaled to the screen width; CanvasBottomView
 * uses calculatedHeight as the top container's height on the ratio tab.
 */
package com.lordevio.ui.canvas

import android.content.Context
import android.util.AttributeSet

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import app.lordevio.common.item.Ratio

import fast.motion.app.R

import com.lordevio.ui.base.extensions.dpToPxInt
import com.lordevio.ui.base.extensions.dpToPx
import com.lordevio.ui.base.extensions.getDisplayWidth

class CanvasRatioListView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : RecyclerView(context, attrs, defStyleAttr) {

    /**
     * Item height times the scale factor, computed once at construction.
     */
    val calculatedHeight = coefficientRatioSizeChild * Dimens.itemHeight()
    val ratioAdapter = RatioAdapter(Ratio.values().toList(), 0, coefficientRatioSizeChild)

    init {
        layoutManager = LinearLayoutManager(context, HORIZONTAL, false)
        setHasFixedSize(true)
        adapter = ratioAdapter
    }

    /**
     * Recomputed on each read. Below 375dp of screen width the scale is 1.0 and above 450dp it is
     * 1.2. Between those, it is the screen width divided by the total item width plus horizontal
     * padding on both sides: 800px over 700px of items plus 2×50px of padding gives 1.0.
     */
    private val coefficientRatioSizeChild: Float
        get() {
            val screenWidth = context.getDisplayWidth()

            if (screenWidth < dpToPxInt(375)) return 1.0f
            if (screenWidth > dpToPx(450f)) return 1.2f

            var fullSize = 0f
            Ratio.values().toList().forEach { ratio ->
                fullSize += if (ratio.isPortrait) Dimens.portraitItemWidth() else Dimens.itemWidth()
            }

            return screenWidth.toFloat() / (fullSize + context.resources.getDimension(R.dimen.bottom_sheet_padding_horizontal_canvas) * 2f)
        }
}
