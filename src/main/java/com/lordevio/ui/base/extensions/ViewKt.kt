package com.lordevio.ui.base.extensions

import android.graphics.Canvas
import android.graphics.RectF
import android.graphics.Region
import android.os.Build
import android.view.View
import android.view.ViewGroup

fun clipOutRect(canvas: Canvas, left: Float, top: Float, right: Float, bottom: Float) {
    // Canvas.clipOutRect exists from API 26. Older versions get the same clip from clipRect with
    // DIFFERENCE.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
        canvas.clipOutRect(left, top, right, bottom)
    } else {
        @Suppress("DEPRECATION")
        canvas.clipRect(left, top, right, bottom, Region.Op.DIFFERENCE)
    }
}

/**
 * Includes translation, so the rect follows the drawn position. It fills the caller's rect instead
 * of allocating one.
 */
fun View.getBounds(rect: RectF) {
    rect.top = top + translationY
    rect.bottom = bottom + translationY
    rect.left = left + translationX
    rect.right = right + translationX
}

fun resolveSize(desiredSize: Int, measureSpec: Int): Int {
    val mode = View.MeasureSpec.getMode(measureSpec)
    val specSize = View.MeasureSpec.getSize(measureSpec)
    return when (mode) {
        // AT_MOST caps the desired size at the spec size, and UNSPECIFIED keeps it.
        View.MeasureSpec.AT_MOST -> if (desiredSize < specSize) desiredSize else specSize
        View.MeasureSpec.EXACTLY -> specSize
        else -> desiredSize
    }
}

fun View.setMarginTop(value: Int) {
    // Throws ClassCastException unless the params are MarginLayoutParams. Assigning them back
    // requests a layout.
    val params = layoutParams as ViewGroup.MarginLayoutParams
    params.topMargin = value
    layoutParams = params
}
