package com.lordevio.ui.dialog.rate.widget

import android.graphics.Rect
import android.view.MotionEvent
import android.view.View
import com.lordevio.ui.base.extensions.dpToPxInt
import com.lordevio.ui.base.extensions.boundsOnScreen

abstract class InsideTapListener(private val touchView: View) : View.OnTouchListener {
    /**
     * A negative inset grows the hit area by 10 dp on each side.
     */
    private val touchSlop = dpToPxInt(-10)
    private val hitRect = Rect()
    private val location = IntArray(2)

    private var pressed = false
    private var armed = true       // true  = next tap can be consumed
    // false = a tap has already been consumed

    override fun onTouch(v: View, event: MotionEvent): Boolean {

        when (event.action) {
            MotionEvent.ACTION_DOWN -> {
                // Only the down event decides inside or outside; moving out before release still
                // counts.
                pressed = isInside(event.rawX, event.rawY)
            }

            MotionEvent.ACTION_UP,
            MotionEvent.ACTION_CANCEL -> {
                if (pressed && armed) {
                    armed = false // never re-armed, only one tap is handled
                    pressed = false
                    onTapReleased()
                }
            }
        }
        // The event is never consumed, so MotionLayout still receives the drag.
        return false
    }

    /** Called once, on the first release of a touch that started inside the touch view. */
    abstract fun onTapReleased()

    private fun isInside(x: Float, y: Float): Boolean {
        touchView.boundsOnScreen(hitRect, location)
        hitRect.inset(touchSlop, touchSlop)
        return hitRect.contains(x.toInt(), y.toInt())
    }
}
