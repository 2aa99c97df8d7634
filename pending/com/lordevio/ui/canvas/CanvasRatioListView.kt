package com.lordevio.ui.canvas

import android.content.Context
import android.util.AttributeSet

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import app.lordevio.common.item.Ratio

import bn.k_2

import fast.motion.app.R

import utils.dpToPx
import utils.dpToPxF
import utils.screenWidth

class CanvasRatioListView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : RecyclerView(context, attrs, defStyleAttr) {

    /**
     * Evaluated once at construction. The coefficient getter runs again for ratioAdapter.
     */
    val calculatedHeight = coefficientRatioSizeChild * Dimens.itemHeight()
    val ratioAdapter = RatioAdapter(k_2.N(Ratio.values()), 0, coefficientRatioSizeChild)

    init {
        layoutManager = LinearLayoutManager(context, HORIZONTAL, false)
        setHasFixedSize(true)
        adapter = ratioAdapter
    }

    private val coefficientRatioSizeChild: Float
        get() {
            val screenWidth = context.screenWidth

            // Narrow screens (under 375dp) use a scale of 1.0, and wide screens (over 450dp) use
            // 1.2.
            if (screenWidth < 375.dpToPx()) return 1.0f
            if (screenWidth > 450f.dpToPxF) return 1.2f

            var fullSize = 0f
            k_2.N(Ratio.values()).forEach { ratio ->
                fullSize += if (ratio.isPortrait) Dimens.portraitItemWidth() else Dimens.itemWidth()
            }

            // The scale makes all ratio items plus both horizontal paddings fill the screen width.
            // For example, a 1080px screen with 900px of content gives 1.2.
            return screenWidth.toFloat() / (fullSize + context.resources.getDimension(R.dimen.bottom_sheet_padding_horizontal_canvas) * 2f)
        }
}
