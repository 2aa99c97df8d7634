/*
 * Shows a horizontal strip of frames that bindComposite extracts from a composite and hands to a
 * FrameAdapter. A touch listener passes touches to a gesture detector without claiming them, so
 * the strip still scrolls, and a tap near a frame's top-right corner reports that frame to
 * removeListener. When the composite has more than one source, dispatchDraw draws borders over
 * runs of adjacent frames after the children are drawn. The inherited flingDetector gets fling
 * notices only between window attach and detach.
 */
package com.lordevio.ui.cut.widget

import android.content.Context
import android.graphics.Canvas
import android.graphics.RectF
import android.util.AttributeSet
import android.view.GestureDetector
import android.view.MotionEvent
import android.widget.ImageView
import androidx.core.view.GestureDetectorCompat
import androidx.recyclerview.widget.RecyclerView
import com.lordevio.ui.edit.widget.seek.FrameSeekView
import com.lordevio.ui.base.extensions.dpToPx
import com.lordevio.ui.base.extensions.dpToPxInt
import com.lordevio.ui.base.extensions.getDimension
import com.lordevio.ui.base.extensions.getDisplayWidth
import com.lordevio.ui.base.extensions.getBounds
import com.lordevio.ui.edit.player.SourceComposite
import com.lordevio.ui.edit.widget.adapter.FrameAdapter
import com.lordevio.ui.edit.widget.adapter.FrameDecoration
import com.lordevio.ui.edit.widget.fling.FlingDetector
import com.lordevio.ui.edit.widget.frame.Frame
import com.lordevio.ui.edit.widget.frame.FrameExtractor
import com.lordevio.ui.edit.widget.property.PropertyRenderer
import fast.motion.app.R

class CutSeekView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : FrameSeekView(context, attrs, defStyleAttr), FlingDetector.Listener {

    private var frameCount = 0

    private val decoration = FrameDecoration(context)
    private var frameAdapter = FrameAdapter(context)

    private val frameLoader = FrameExtractor(context, true)

    private val gestureDetector = GestureDetectorCompat(context, GestureListener())

    private var itemWidth = dpToPx(36f)

    var removeListener: ((Frame) -> Unit)? = null

    val draw = PropertyRenderer(context, itemWidth)

    // Feeds every touch to the gesture detector without consuming it
    private val touchListener = object : RecyclerView.OnItemTouchListener {

        override fun onInterceptTouchEvent(rv: RecyclerView, e: MotionEvent): Boolean {
            getGestureDetectorCompat().onTouchEvent(e)
            return false
        }

        override fun onTouchEvent(rv: RecyclerView, e: MotionEvent) = Unit
        override fun onRequestDisallowInterceptTouchEvent(disallowIntercept: Boolean) = Unit
    }

    init {
        val displayWidth = context.getDisplayWidth().toFloat()
        val size = context.getDimension(R.dimen.edit_frame_size)
        // Caches enough frame views for one and a half display widths plus one; for example a 1080
        // px display with 108 px frames gives round(1620 / 108) + 1 = 16 views.
        recycledViewPool.setMaxRecycledViews(FrameAdapter.VIEW_TYPE_FRAME, Math.round(displayWidth * 1.5f / size) + 1)

        setHasFixedSize(true)
        addItemDecoration(decoration)
        addOnItemTouchListener(touchListener)
        setAdapter(frameAdapter)
    }

    override fun frames(): List<Frame>? {
        // Null while another adapter is set on the view, so callers only get frames from this
        // view's own adapter.
        return if (adapter == frameAdapter) frameAdapter.frames else null
    }

    override fun bindComposite(sourceComposite: SourceComposite): Boolean {
        // Read before the new frames are submitted, so the result tells whether frames were
        // already bound from an earlier composite.
        val attachedOld = frameAdapter.frames != null

        frameCount = sourceComposite.sources.size
        val frames = frameLoader.extract(sourceComposite, 2000L)
        frameAdapter.submitFrames(frames)

        return attachedOld
    }

    fun getGestureDetectorCompat(): GestureDetectorCompat {
        return gestureDetector
    }

    override fun dispatchDraw(c: Canvas) {
        super.dispatchDraw(c)
        if (frameCount > 1) {
            (0 until childCount).forEach { i ->
                val childAt = getChildAt(i) as? ImageView ?: return@forEach
                val frame = childAt.getTag(R.id.frame_model) as? Frame ?: return@forEach
                // drawRect is a field reused across children: top, bottom and right always follow
                // the current child, but left is reset only at the first child or when the
                // previous child does not continue this frame, so a run of contiguous frames
                // shares one left edge.
                childAt.getBounds(frameRect)
                drawRect.top = frameRect.top
                drawRect.bottom = frameRect.bottom
                drawRect.right = frameRect.right
                if (i == 0) {
                    drawRect.left = frameRect.left
                }

                // if not first frame and left part of frame not showing, draw left line
                if (i > 0) {
                    val previousFrame = getChildAt(i - 1).getTag(R.id.frame_model) as? Frame
                    if (previousFrame != null) {
                        if (previousFrame.end != frame.start) {
                            drawRect.left = frameRect.left
                        }
                    } else {
                        drawRect.left = frameRect.left
                    }
                }

                var drawRightLine = true

                // if not last frame and right part of frame not showing, draw right line
                val nextChild = if (i < childCount - 1) getChildAt(i + 1) else null
                val nextFrame = nextChild?.getTag(R.id.frame_model) as? Frame
                // A border closes the current run when the next frame starts after this one ends,
                // or when no next child carries a frame; a touching or overlapping next frame
                // extends the run. Example: frames 0–2000 and 2000–4000 get one rect, while 0–2000
                // followed by 3000–5000 draws a border ending at the first.
                if (nextFrame != null) {
                    if (frame.end < nextFrame.start) {
                        draw.drawBorder(c, drawRect)
                    }
                    drawRightLine = false
                } else {
                    drawRightLine = true
                }

                if (drawRightLine) {
                    draw.drawBorder(c, drawRect)
                }

                if (childAt.getTag(R.id.frame_is_last) == true) {
                    draw.drawLastMark(c, drawRect)
                }
            }
        }
    }

    private inner class GestureListener : GestureDetector.SimpleOnGestureListener() {

        /**
         * Half the side of the square hit area around each frame's top-right corner, converted
         * from 14 dp to pixels.
         */
        private val touchSlop = dpToPxInt(14)
        private val childRect = RectF()
        private val hitRect = RectF()

        override fun onLongPress(e: MotionEvent) {
        }

        override fun onSingleTapConfirmed(e: MotionEvent): Boolean {
            val x = e.x
            val y = e.y
            // Walks children from last to first, so where the hit areas of neighbours overlap, the
            // later child, which is drawn on top, wins. Example: with a 28 px slop, a child whose
            // right edge is at 200 and top at 0 is hit for x in 172..228 and y in -28..28.
            for (i in childCount - 1 downTo 0) {
                val childAt = getChildAt(i)
                if (childAt is ImageView) {
                    childAt.getBounds(childRect)

                    hitRect.left = childRect.right - touchSlop
                    hitRect.top = childRect.top - touchSlop
                    hitRect.right = childRect.right + touchSlop
                    hitRect.bottom = childRect.top + touchSlop

                    if (hitRect.contains(x, y)) {
                        val frame = childAt.getTag(R.id.frame_model) as? Frame
                        if (frame != null) {
                            // Only a removable frame consumes the tap, even when no removeListener
                            // is set; other taps fall through to the default, which returns false.
                            if (frame.isRemovable) {
                                removeListener?.invoke(frame)
                                return true
                            }
                        }
                    }
                }
            }
            return super.onSingleTapConfirmed(e)
        }
    }

    private val frameRect = RectF()
    private val drawRect = RectF()

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        flingDetector.attach(this)
        // Returning false lets RecyclerView still run its own fling; the listener only tells
        // flingDetector that one started.
        onFlingListener = object : RecyclerView.OnFlingListener() {
            override fun onFling(velocityX: Int, velocityY: Int): Boolean {
                flingDetector.onFling()
                return false
            }
        }
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        flingDetector.detach()
        onFlingListener = null
    }
}
