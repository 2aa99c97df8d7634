package com.lordevio.ui.canvas

import com.lordevio.ui.base.extensions.dpToPx

/**
 * Sizes of the canvas panel's ratio items in pixels, before the list scales them to the screen.
 */
object Dimens {

    fun itemHeight(): Float = dpToPx(72f)

    fun itemWidth(): Float = dpToPx(64f)

    // Portrait ratios draw a narrower frame
    fun portraitItemWidth(): Float = dpToPx(52f)
}
