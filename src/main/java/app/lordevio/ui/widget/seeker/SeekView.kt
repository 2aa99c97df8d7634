package app.lordevio.ui.widget.seeker

import android.content.Context
import android.graphics.RectF
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import com.lordevio.ui.base.extensions.dpToPx

/**
 * A slider whose value runs from 0 at trackBound's left to 1 at its right. Subclasses draw it and
 * place the handle; this class turns touches into values. Setting value from code moves the
 * handle without reporting a change.
 */
abstract class SeekView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : View(context, attrs, defStyleAttr) {

    /** The content area inside the padding. */
    val bound = RectF()

    /** Where the value runs along; set by subclasses in onLayout. */
    val trackBound = RectF()

    /** The handle's touch area around the current value. */
    val touchBound = RectF()

    private var onSeekListener: ((Float) -> Unit)? = null

    var value: Float = 0f
        set(v) {
            field = v.coerceIn(0f, 1f)
            updateBounds()
            updateHandlePosition()
            invalidate()
        }

    fun setOnSeekListener(listener: (Float) -> Unit) {
        onSeekListener = listener
    }

    /**
     * Called for each value the user moves to.
     */
    open fun onValueChanged(v: Float) {
        onSeekListener?.invoke(v)
    }

    /**
     * Moves the subclass's handle to the current value.
     */
    open fun updateHandlePosition() = Unit

    fun updateBounds() {
        bound.set(
            paddingLeft.toFloat(), paddingTop.toFloat(),
            (width - paddingRight).toFloat(), (height - paddingBottom).toFloat()
        )
        val x = trackBound.left + value * trackBound.width()
        touchBound.set(x - touchRadius, bound.top, x + touchRadius, bound.bottom)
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
                    onValueChanged(v)
                }
            }
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> parent?.requestDisallowInterceptTouchEvent(false)
        }
        return true
    }

    private val touchRadius: Float get() = dpToPx(24f)
}
