/*
 * Range stores one selectable span of a track as start and end fractions of the track width, plus
 * the pixel rectangles that RangeView.layoutRanges fills from them. The start and end setters
 * invoke onChange only when the value really changes, and RangeView uses that to redraw.
 */
package com.lordevio.ui.edit.widget.ranges

import android.graphics.RectF

class Range {
    var start = 0f
        set(value) {
            if (field != value) {
                field = value
                onChange?.invoke()
            }
        }
    val body = RectF()
    val startTouch = RectF()
    val endTouch = RectF()
    val startHandle = RectF()
    val endHandle = RectF()
    var onChange: (() -> Unit)? = null
    var state = RangeView.NONE
    var startMovable = false
    var endMovable = false

    var end = 0.2f
        set(value) {
            if (field != value) {
                field = value
                onChange?.invoke()
            }
        }

    /**
     * The start touch area is checked first, then the end touch area, then the body, so where they
     * overlap a touch picks a handle before the body.
     */
    fun hitTest(x: Float): Int {
        if (startTouch.left <= x && startTouch.right >= x) {
            return RangeView.START
        }
        if (endTouch.left <= x && endTouch.right >= x) {
            return RangeView.END
        }
        if (body.left <= x && body.right >= x) {
            return RangeView.CENTER
        }
        return RangeView.NONE
    }
}
