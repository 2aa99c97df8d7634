/*
 * Moves its first child, when that is a RecordTimelineView, sideways by translation so the
 * timeline point at progress sits under a centre line drawn over the children. A drag changes
 * progress against the finger by the distance moved over the timeline's contentWidth and reports
 * it to the scroll listener. scrollToProgress and reset move it without reporting.
 */
package com.lordevio.ui.tools.record

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.util.AttributeSet
import android.view.MotionEvent
import android.widget.FrameLayout
import com.lordevio.ui.base.extensions.dpToPx

/**
 * Holds the record timeline with a marker in the centre: the recording is dragged under the
 * marker to pick a place in it, reported as a fraction (progress) of its length.
 */
class RecordScrollView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    private var progress = 0f
    private var canScroll = true
    private var lastX = 0f
    private var scrollListener: ((Float) -> Unit)? = null
    private val markerPaint = Paint().apply {
        color = Color.WHITE
        strokeWidth = dpToPx(2f)
    }

    init {
        setWillNotDraw(false)
    }

    fun progress(): Float = progress

    fun setScrollListener(listener: ((Float) -> Unit)?) {
        scrollListener = listener
    }

    fun setCanScroll(canScroll: Boolean) {
        this.canScroll = canScroll
    }

    fun scrollToProgress(progress: Float) {
        // Kept within 0..1, so the ends of the recording cannot pass the marker.
        this.progress = progress.coerceIn(0f, 1f)
        place()
    }

    fun reset() = scrollToProgress(0f)

    private val timeline: RecordTimelineView? get() = getChildAt(0) as? RecordTimelineView

    // The point at progress of the timeline sits under the marker.
    private fun place() {
        val timeline = timeline ?: return
        // For example, with width 400, contentWidth 1000 and progress 0.3, translationX is 200 -
        // 300 = -100, so the timeline's x 300 lands at 200, under the marker.
        timeline.translationX = width / 2f - progress * timeline.contentWidth
    }

    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        super.onLayout(changed, left, top, right, bottom)
        // A new width moves the centre, so the timeline is placed again.
        place()
    }

    override fun dispatchDraw(canvas: Canvas) {
        super.dispatchDraw(canvas)
        // Drawn after the children, so the marker stays on top of the timeline.
        canvas.drawLine(width / 2f, 0f, width / 2f, height.toFloat(), markerPaint)
    }

    /**
     * While scrolling is allowed, every touch is taken from the children.
     */
    override fun onInterceptTouchEvent(ev: MotionEvent): Boolean = canScroll

    @Suppress("ClickableViewAccessibility")
    override fun onTouchEvent(event: MotionEvent): Boolean {
        val length = timeline?.contentWidth ?: 0f
        // With no recording length, there is nothing to divide by, so the gesture is declined.
        if (!canScroll || length <= 0f) return false
        when (event.actionMasked) {
            MotionEvent.ACTION_DOWN -> lastX = event.x
            MotionEvent.ACTION_MOVE -> {
                // A 50px drag to the right over a length of 1000 lowers progress by 0.05, as the
                // timeline follows the finger and earlier audio comes under the marker.
                scrollToProgress(progress - (event.x - lastX) / length)
                lastX = event.x
                scrollListener?.invoke(progress)
            }
        }
        return true
    }
}
