package com.lordevio.ui.edit.widget.seek

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.ViewConfiguration
import androidx.recyclerview.widget.RecyclerView
import com.lordevio.ui.edit.widget.frame.Frame
import kotlin.math.abs
import kotlin.math.roundToInt

/**
 * Timeline with the playhead at its centre: rows of properties that scroll sideways together over
 * the frames of the video (frames), scrollOffset px from the start. A horizontal scroll by the
 * user is reported as a time through the seek listener; a gesture scrolls along one axis only
 * (direction).
 */
abstract class TimelineSeekView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : RecyclerView(context, attrs, defStyleAttr) {

    enum class Direction { None, Horizontal, Vertical }

    /**
     * The axis the current gesture scrolls along; None until it is clear, and between gestures.
     */
    var direction = Direction.None
        private set

    private var seekListener: SeekListener? = null
    private val touchSlop = ViewConfiguration.get(context).scaledTouchSlop
    private var downX = 0f
    private var downY = 0f
    private var edgeScrolling = false

    /**
     * The frames the timeline is made of, or null before a source is bound.
     */
    abstract fun frames(): List<Frame>?

    /**
     * How far the timeline is scrolled, in px from its start.
     */
    abstract fun scrollOffset(): Int

    init {
        addOnScrollListener(object : OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                when (newState) {
                    SCROLL_STATE_DRAGGING -> seekListener?.onSeekStart()
                    SCROLL_STATE_IDLE -> seekListener?.onSeekEnd()
                }
            }

            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                // Only the user's scrolls seek; scrollToTime follows the player and stays idle.
                if (dx != 0 && scrollState != SCROLL_STATE_IDLE) seekListener?.onSeek(timeAt(scrollOffset()))
            }
        })
    }

    fun setSeekListener(listener: SeekListener?) {
        seekListener = listener
    }

    /**
     * Scrolls so that ms of the video is under the playhead, without reporting a seek.
     */
    fun scrollToTime(ms: Long) {
        val dx = offsetOf(ms) - scrollOffset()
        if (dx != 0) scrollBy(dx, 0)
    }

    /**
     * A property is dragged to an edge: the timeline follows it (edgeScrollBy) until stopEdgeScroll.
     */
    fun startEdgeScroll() {
        edgeScrolling = true
        seekListener?.onSeekStart()
    }

    fun stopEdgeScroll() {
        if (!edgeScrolling) return
        edgeScrolling = false
        seekListener?.onSeekEnd()
    }

    fun edgeScrollBy(offset: Float) {
        val dx = offset.roundToInt()
        if (dx == 0) return
        scrollBy(dx, 0)
        seekListener?.onSeek(timeAt(scrollOffset()))
    }

    override fun onInterceptTouchEvent(e: MotionEvent): Boolean {
        trackDirection(e)
        return super.onInterceptTouchEvent(e)
    }

    override fun onTouchEvent(e: MotionEvent?): Boolean {
        e?.let(::trackDirection)
        return super.onTouchEvent(e)
    }

    private fun trackDirection(e: MotionEvent) {
        when (e.actionMasked) {
            MotionEvent.ACTION_DOWN -> {
                downX = e.x
                downY = e.y
                direction = Direction.None
            }
            MotionEvent.ACTION_MOVE -> if (direction == Direction.None) {
                val dx = abs(e.x - downX)
                val dy = abs(e.y - downY)
                if (dx > touchSlop || dy > touchSlop)
                    direction = if (dx >= dy) Direction.Horizontal else Direction.Vertical
            }
        }
    }

    // Frames are laid end to end: their px widths stand for their ms lengths.
    private fun timeAt(offset: Int): Long {
        var px = offset.toFloat()
        var ms = 0L
        for (frame in frames() ?: return 0L) {
            val length = frame.end - frame.start
            if (px < frame.width) return ms + (length * px / frame.width).toLong()
            px -= frame.width
            ms += length
        }
        return ms
    }

    private fun offsetOf(time: Long): Int {
        var rest = time
        var px = 0f
        for (frame in frames() ?: return 0) {
            val length = frame.end - frame.start
            if (rest < length) return (px + frame.width * rest.toFloat() / length).roundToInt()
            rest -= length
            px += frame.width
        }
        return px.roundToInt()
    }
}
