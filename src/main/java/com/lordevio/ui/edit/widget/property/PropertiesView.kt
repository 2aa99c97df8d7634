/*
 * Lays out each property as a bar from its start and end fractions, draws it through the renderer,
 * and turns touches into selection, moving, resizing and deletion. A touch picks the last bar
 * under the finger, and its mode decides what the moves do: bounds change in place on the property
 * and each step goes to onPropertyDragged, while the final move, resize, delete or tap is reported
 * on lift. While a drag stays near an edge, edgeListener scrolls the timeline and the bar moves by
 * the same step. animateBounds changes only how bars are drawn.
 */
package com.lordevio.ui.edit.widget.property

import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Canvas
import android.graphics.RectF
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import android.view.ViewConfiguration
import com.lordevio.ui.base.extensions.dpToPx
import com.lordevio.ui.edit.player.property.Property
import fast.motion.app.R
import kotlin.math.abs

/**
 * Draws properties as bars on the timeline: contentWidth px stand for the whole video, scrolled
 * offsetScroll px past the playhead at the centre. A tap selects a bar; the selected bar is moved
 * by its body, resized by its ends and deleted by its close icon. Dragging near an edge scrolls
 * the timeline through edgeListener.
 */
open class PropertiesView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : View(context, attrs, defStyleAttr) {

    /**
     * onStart and onStop bracket a run of edge scrolling; onScroll gets the step in px, negative
     * towards the left.
     */
    interface EdgeListener {
        fun onStart()
        fun onStop()
        fun onScroll(offset: Float)
    }

    /**
     * Drawn in list order, so later bars lie on top and win touches; assigning does not redraw.
     */
    var properties: List<Property<*>> = emptyList()

    val draw = PropertyRenderer(context, context.resources.getDimension(R.dimen.tools_property_height))

    var changeListener: PropertyListener? = null
    var edgeListener: EdgeListener? = null

    /**
     * The pixel width standing for the whole timeline; drag deltas are divided by it.
     */
    var contentWidth: Int = 0
        set(value) {
            field = value
            invalidate()
        }

    var offsetScroll: Int = 0
        set(value) {
            field = value
            invalidate()
        }

    private var selected: Property<*>? = null
    private val clip = RectF()
    private val rect = RectF()
    private val touchSlop = ViewConfiguration.get(context).scaledTouchSlop
    private val barMargin = dpToPx(6f)
    private val handleTouch = dpToPx(16f)
    private val edgeZone = dpToPx(32f)
    private val edgeStep = dpToPx(8f)

    // Bounds being animated from, by property id, with the animation's fraction
    private val animations = HashMap<Long, Triple<Float, Float, Float>>()

    private var touched: Property<*>? = null
    private var mode = NONE
    private var downX = 0f
    private var lastX = 0f
    private var dragging = false
    private var atEdge = false

    init {
        draw.setClearListener { invalidate() }
    }

    fun selectProperty(property: Property<*>?) {
        // Rows share one selection by id, so a copy of the selected property shows selected too.
        val value = properties.firstOrNull { it.id == property?.id }
        if (selected != value) {
            selected = value
            invalidate()
        }
    }

    /**
     * Animates the bar of property from oldStart..oldEnd to its current bounds.
     */
    fun animateBounds(property: Property<*>, oldStart: Float, oldEnd: Float) {
        ValueAnimator.ofFloat(0f, 1f).apply {
            duration = 250L
            addUpdateListener {
                val fraction = it.animatedValue as Float
                // Once done, the entry is dropped and the bar is drawn at its current bounds.
                if (fraction >= 1f) animations.remove(property.id)
                else animations[property.id] = Triple(oldStart, oldEnd, fraction)
                invalidate()
            }
            start()
        }
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        clip.set(0f, 0f, width.toFloat(), height.toFloat())
        for (property in properties) {
            layoutBar(property)
            draw.drawProperty(canvas, clip, rect, property, property == selected)
        }
    }

    private fun layoutBar(property: Property<*>) {
        var start = property.start
        var end = property.end
        animations[property.id]?.let { (fromStart, fromEnd, fraction) ->
            start = fromStart + (start - fromStart) * fraction
            end = fromEnd + (end - fromEnd) * fraction
        }
        // Timeline position 0 sits at the centre when unscrolled; e.g. width 1080, offsetScroll
        // 200, contentWidth 2000 and start 0.25 put the left edge at 840 px.
        val origin = width / 2f - offsetScroll
        rect.set(
            origin + start * contentWidth, paddingTop + barMargin,
            origin + end * contentWidth, height - paddingBottom - barMargin
        )
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        val x = event.x
        when (event.actionMasked) {
            MotionEvent.ACTION_DOWN -> {
                downX = x
                lastX = x
                dragging = false
                // Bars get handleTouch of slack on each side so an end handle can be grabbed just
                // outside the bar; layoutBar fills the shared rect for each test.
                touched = properties.lastOrNull { layoutBar(it); rect.left - handleTouch <= x && x <= rect.right + handleTouch }
                mode = touched?.let { hitMode(it, x, event.y) } ?: NONE
                // The timeline scrolls unless a selected bar is being edited.
                if (mode != NONE) parent?.requestDisallowInterceptTouchEvent(true)
                // Taking the down event is what brings the moves and the lift to this view.
                return true
            }
            MotionEvent.ACTION_MOVE -> {
                // Moves within the slop count as a tap; once past it, only motion since the
                // previous event is applied, so the slop distance itself is not.
                if (!dragging && abs(x - downX) > touchSlop) dragging = true
                val property = touched
                if (dragging && property != null && (mode == MOVE || mode == START || mode == END)) {
                    drag(property, (x - lastX) / contentWidth)
                    followEdge(property, x)
                }
                lastX = x
            }
            MotionEvent.ACTION_UP -> {
                parent?.requestDisallowInterceptTouchEvent(false)
                stopEdge()
                val property = touched
                if (property != null) {
                    when {
                        // A tap on the close icon deletes; any other tap selects the bar, whether
                        // it was selected or not.
                        !dragging && mode == CLOSE -> changeListener?.onPropertyDeleted(property)
                        !dragging -> {
                            selectProperty(property)
                            changeListener?.onPropertySelected(property)
                            changeListener?.onPropertyClick(property)
                        }
                        // A drag is reported once, on lift, by what its mode changed.
                        mode == MOVE -> changeListener?.onPropertyMoved(property)
                        mode == START || mode == END -> changeListener?.onPropertyResized(property)
                    }
                }
                touched = null
                mode = NONE
            }
            MotionEvent.ACTION_CANCEL -> {
                // Cancel reports nothing, and the property keeps the bounds the drag gave it.
                stopEdge()
                touched = null
                mode = NONE
            }
        }
        return true
    }

    // What a touch on the bar of property does; only the selected bar can be edited.
    private fun hitMode(property: Property<*>, x: Float, y: Float): Int {
        if (property != selected) return NONE
        layoutBar(property)
        val close = draw.closeSize.toFloat()
        return when {
            // The close zone spans closeSize either side of the right edge at the top; it is
            // tested first, so it wins over the end handle.
            x >= rect.right - close && x <= rect.right + close && y <= rect.top + close -> CLOSE
            // On a bar narrower than two handle zones, the start handle wins.
            abs(x - rect.left) <= handleTouch -> START
            abs(x - rect.right) <= handleTouch -> END
            x > rect.left && x < rect.right -> MOVE
            else -> NONE
        }
    }

    private fun drag(property: Property<*>, delta: Float) {
        // Minimum bar length as a fraction: e.g. doubleMinWidth of 40 px on 2000 px gives 0.02.
        val minLength = if (contentWidth > 0) draw.doubleMinWidth / contentWidth else 0f
        when (mode) {
            MOVE -> {
                val length = property.end - property.start
                // Moving keeps the length and clamps so the bar stays within 0..1.
                val start = (property.start + delta).coerceIn(0f, 1f - length)
                property.start = start
                property.end = start + length
            }
            // Each end stops minLength short of the other.
            START -> property.start = (property.start + delta).coerceIn(0f, property.end - minLength)
            END -> property.end = (property.end + delta).coerceIn(property.start + minLength, 1f)
        }
        changeListener?.onPropertyDragged(property)
        invalidate()
    }

    // Near an edge the timeline scrolls a step per move, and the bar goes along with it.
    private fun followEdge(property: Property<*>, x: Float) {
        val step = when {
            x < edgeZone -> -edgeStep
            x > width - edgeZone -> edgeStep
            else -> 0f
        }
        if (step == 0f) {
            stopEdge()
            return
        }
        if (!atEdge) {
            atEdge = true
            edgeListener?.onStart()
        }
        edgeListener?.onScroll(step)
        // The bar moves by the same step as the scroll, so it stays under the finger.
        drag(property, step / contentWidth)
    }

    private fun stopEdge() {
        if (atEdge) {
            atEdge = false
            edgeListener?.onStop()
        }
    }

    private companion object {
        /**
         * Touch modes held in mode; only MOVE, START and END drag.
         */
        const val NONE = 0
        const val MOVE = 1
        const val START = 2
        const val END = 3
        const val CLOSE = 4
    }
}
