/*
 * RangeView is an abstract slider view that holds a list of Range spans and lets the user drag
 * their edges or whole bodies along a horizontal track. onLayout works out the padded bound and
 * the inner line, and layoutRanges turns each range's fractions into pixel rectangles on that
 * line. On ACTION_DOWN each range is hit-tested and its state is recorded. On ACTION_MOVE the
 * pixel delta becomes a fraction of the line width, and applyDrag moves or shifts ranges within
 * the min and max length limits. Subclasses draw after layoutRanges has run in onDraw.
 */
package com.lordevio.ui.edit.widget.ranges

import android.content.Context
import android.graphics.Canvas
import android.graphics.RectF
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import fast.motion.app.R
import com.lordevio.ui.base.extensions.dpToPx
import com.lordevio.ui.base.extensions.dpToPxInt

abstract class RangeView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyle: Int = 0) : View(context, attrs, defStyle) {
    /**
     * The onChange callback makes every start or end change invalidate the view.
     */
    var ranges = arrayListOf(Range().apply { onChange = { invalidate() } })
    protected var bound = RectF()
    protected var line = RectF()
    var movable = true
    /**
     * min and max limit a range's length (end minus start) as a fraction of the line width, and
     * all the drag helpers check against them.
     */
    var min = 0.1f
        set(value) {
            if (field != value) {
                field = value
                invalidate()
            }
        }
    var max = 1f
        set(value) {
            if (field != value) {
                field = value
                invalidate()
            }
        }
    private var handleWidth = dpToPx(16f)
    private var trackPadding = dpToPx(20f)
    private var lastX = 0f
    /**
     * Set on ACTION_UP to the index of the last range in the list whose state is not NONE.
     */
    var lastChange = 0

    fun getStart(index: Int = 0) = ranges[index].start
    fun getEnd(index: Int = 0) = ranges[index].end
    fun getFingerLeftDraw(index: Int = 0) = ranges[index].startHandle
    fun setStart(value: Float, index: Int = 0) {
        ranges[index].start = value
    }

    /**
     * Replaces the list with two ranges: the first keeps the default 0 to 0.2 and is flagged
     * startMovable, and the second spans 0.8 to 1 and is flagged endMovable.
     */
    fun reset() {
        ranges = arrayListOf(Range().apply {
            onChange = { invalidate() }
            startMovable = true
        }, Range().apply {
            onChange = { invalidate() }
            endMovable = true
            start = 0.8f
            end = 1f
        })
    }

    fun setEnd(value: Float, index: Int = 0) {
        ranges[index].end = value
    }

    var onRangeListener: OnRangeListener? = null

    private fun change() {
        invalidate()
    }

    private fun applyDrag(dx: Float) {
        ranges.forEach { range ->
            val startOld = range.start
            val endOld = range.end

            // Converts pixels to a fraction of the line, so 30 px on a 300 px line gives 0.1.
            val dx = dx / line.width()
            when (range.state) {
                START -> {
                    // If moving the start edge would push the length outside min..max, the whole
                    // range is shifted by dx instead. Otherwise moveStart runs only when
                    // startMovable is false.
                    if (isStartOutOfRange(range, dx)) shiftRange(range, dx)
                    else if (!range.startMovable) moveStart(range, dx)
                }
                CENTER -> {
                    shiftRange(range, dx)
                }
                END -> {
                    if (isEndOutOfRange(range, dx)) shiftRange(range, dx)
                    else if (!range.endMovable) moveEnd(range, dx)
                }
            }
            // Invalidates only when the range actually moved.
            if (startOld != range.start || endOld != range.end) change()
        }
    }

    private fun isStartOutOfRange(range: Range, dx: Float): Boolean {
        // Example: start 0.2, end 0.5, min 0.1, dx 0.25 gives a length of 0.05, which is below
        // min, so this returns true.
        val length: Float = range.end - (range.start + dx)
        return length < min || length > max
    }

    private fun isEndOutOfRange(range: Range, dx: Float): Boolean {
        val length: Float = range.end + dx - range.start
        return length < min || length > max
    }

    private fun moveEnd(range: Range, dx: Float) {
        // The end is clamped into [start+min, start+max] and capped at 1. Example: start 0.5, end
        // 0.7, dx 0.4 gives 1.1, which becomes 1.
        if (Math.abs(range.end + dx - range.start) <= max) {
            range.end = range.end + dx

            range.end = Math.min(range.start + max, Math.max(range.start + min, Math.min(range.end, 1f)))
        }
    }

    private fun shiftRange(range: Range, dx: Float) {
        // Keeps the length fixed and stops at whichever track edge is in the direction of travel.
        // Example: length 0.3, end 0.9, dx 0.2 clamps end to 1 and puts start at 0.7.
        if (!movable) return
        val length = range.end - range.start

        if (dx > 0) {
            range.end = range.end + dx
            if (range.end > 1) range.end = 1f
            range.start = range.end - length
        } else {
            range.start = range.start + dx
            if (range.start < 0) range.start = 0f
            range.end = range.start + length
        }
    }

    private fun moveStart(range: Range, dx: Float) {
        if (Math.abs(range.end - (range.start + dx)) >= min) {
            range.start = range.start + dx

            // Clamps start to at least 0, at most end minus min, and at least end minus max.
            range.start = Math.max(Math.min(Math.max(0f, range.start), range.end - min), range.end - max)
        }
    }

    /**
     * Only horizontal edges are set here. Handles sit inside the body edges and are handleWidth
     * wide, and each touch area widens its handle by half of trackPadding on each side.
     */
    open fun layoutRanges() {
        ranges.forEach { range ->
            range.body.apply {
                left = line.left + line.width() * range.start
                right = line.left + line.width() * range.end
            }
            range.startHandle.apply {
                left = range.body.left
                right = range.body.left + handleWidth
            }
            range.endHandle.apply {
                left = range.body.right - handleWidth
                right = range.body.right
            }
            range.startTouch.apply {
                val halfPadding = trackPadding / 2f
                left = range.startHandle.left - halfPadding
                right = range.startHandle.right + halfPadding
            }
            range.endTouch.apply {
                val halfPadding = trackPadding / 2f
                left = range.endHandle.left - halfPadding
                right = range.endHandle.right + halfPadding
            }
        }
    }

    interface OnRangeListener {
        fun onTouchStart()
        fun onTouchEnd()
    }


    private fun notifyTouchStart() {
        onRangeListener?.onTouchStart()
    }

    private fun notifyTouchEnd() {
        onRangeListener?.onTouchEnd()
    }

    init {
        readAttributes(context, attrs, defStyle, 0)
    }

    /**
     * Missing attributes keep the dp defaults given in the field initializers.
     */
    fun readAttributes(context: Context, attrs: AttributeSet?, defStyleAttr: Int, defStyleRes: Int) {
        if (attrs != null) {
            val typedArray = context.theme.obtainStyledAttributes(attrs, R.styleable.BaseRangeView, defStyleAttr, defStyleRes)
            try {
                trackPadding = typedArray.getDimension(R.styleable.BaseRangeView_trackPadding, trackPadding)
                handleWidth = typedArray.getDimension(R.styleable.BaseRangeView_handleWidth, handleWidth)
            } finally {
                typedArray.recycle()
            }
        }
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        // Runs on every draw so that setter changes made since the last layout are reflected in
        // the rectangles.
        layoutRanges()
    }

    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        super.onLayout(changed, left, top, right, bottom)

        bound.left = paddingLeft.toFloat()
        bound.top = paddingTop.toFloat()
        bound.right = (width - paddingRight).toFloat()
        bound.bottom = (height - paddingBottom).toFloat()

        // The line is inset from the bound by handleWidth on the left and by trackPadding on the
        // right.
        line.set(bound.left + handleWidth, bound.top, bound.right - trackPadding, bound.bottom)
        ranges.forEach {
            // Copying line gives each rectangle its top and bottom. layoutRanges then overwrites
            // left and right.
            it.body.set(line)
            it.startTouch.set(line)
            it.endTouch.set(line)
            it.startHandle.set(line)
            it.endHandle.set(line)
        }
        layoutRanges()
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)

        // The desired size is 200 dp wide and 30 dp tall plus vertical padding, and resolveSize
        // adjusts it to the measure specs.
        var w = dpToPxInt(200)
        var h = dpToPxInt(30) + paddingTop + paddingBottom

        // Qualified so that View.resolveSize does not take precedence
        w = com.lordevio.ui.base.extensions.resolveSize(w, widthMeasureSpec)
        h = com.lordevio.ui.base.extensions.resolveSize(h, heightMeasureSpec)
        setMeasuredDimension(w, h)
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        val x = event.x
        when (event.action) {
            MotionEvent.ACTION_DOWN -> {
                // Stops a parent such as a scrolling container from taking over the gesture while
                // dragging.
                parent.requestDisallowInterceptTouchEvent(true)
                ranges.forEach { range ->
                    range.state = range.hitTest(x)

                    // notifyTouchStart fires once for each range that was hit, so it can fire
                    // several times on one down event.
                    if (range.state != NONE) notifyTouchStart()
                    lastX = x
                }
                return true
            }
            MotionEvent.ACTION_MOVE -> {
                // The delta is incremental, measured from the previous event, because applyDrag
                // adds it to the current positions.
                val dx = x - lastX
                lastX = x
                applyDrag(dx)
            }
            MotionEvent.ACTION_UP -> {
                parent.requestDisallowInterceptTouchEvent(false)
                // Range states stay as set here until the next ACTION_DOWN.
                ranges.forEachIndexed { index, range ->
                    if (range.state != NONE) {
                        notifyTouchEnd()
                        lastChange = index
                    }
                }
            }
        }
        return false
    }

    // Which part of a range is being dragged
    companion object {
        /**
         * These values are compared with Range.state; hitTest returns NONE when a touch misses
         * every area.
         */
        val START = 0
        val CENTER = 1
        val END = 2
        val NONE = 3
    }
}
