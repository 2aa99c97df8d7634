package com.lordevio.ui.tools.adjust

import android.content.Context
import android.graphics.RectF
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import com.lordevio.ui.base.extensions.dpToPx

/**
 * A slider whose value runs from 0 at trackBound's left to 1 at its right. Subclasses lay out
 * trackBound and draw; this class turns touches into values. Setting value from code moves the
 * slider without reporting it to the seek listener.
 */
abstract class BaseSeekView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : View(context, attrs, defStyleAttr) {

    /** The content area inside the padding. */
    val bound = RectF()

    /** Where the value runs along; set by subclasses in onLayout. */
    val trackBound = RectF()

    /** The thumb's touch area around the current value. */
    val touchBound = RectF()

    private var onSeekListener: ((Float) -> Unit)? = null

    // The value reset() goes back to: the first one set, from XML or code
    private var resetValue: Float? = null

    var value: Float = 0f
        set(v) {
            field = v.coerceIn(0f, 1f)
            if (resetValue == null) resetValue = field
            updateBounds()
            onValueChanged()
            invalidate()
        }

    fun setOnSeekListener(listener: (Float) -> Unit) {
        onSeekListener = listener
    }

    /**
     * Back to the starting value, reported like a move by the user.
     */
    fun reset() {
        value = resetValue ?: 0f
        onSeekListener?.invoke(value)
    }

    /**
     * Called whenever value changes, from code or touch; subclasses move their thumb here.
     */
    open fun onValueChanged() = Unit

    private fun updateBounds() {
        bound.set(
            paddingLeft.toFloat(), paddingTop.toFloat(),
            (width - paddingRight).toFloat(), (height - paddingBottom).toFloat()
        )
        val x = trackBound.left + value * trackBound.width()
        touchBound.set(x - touchRadius, bound.top, x + touchRadius, bound.bottom)
    }

    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        super.onLayout(changed, left, top, right, bottom)
        updateBounds()
    }

    @Suppress("ClickableViewAccessibility")
    override fun onTouchEvent(event: MotionEvent): Boolean {
        if (!isEnabled || trackBound.width() <= 0f) return false
        when (event.actionMasked) {
            MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE -> {
                parent?.requestDisallowInterceptTouchEvent(true)
                val v = ((event.x - trackBound.left) / trackBound.width()).coerceIn(0f, 1f)
                if (v != value) {
                    value = v
                    onSeekListener?.invoke(v)
                }
            }
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> parent?.requestDisallowInterceptTouchEvent(false)
        }
        return true
    }

    private val touchRadius: Float get() = dpToPx(24f)
}
