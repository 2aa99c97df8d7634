/*
 * Shows a timeline of extracted frames with property items laid over it, and lets callers find,
 * redraw and replace those items. setSourceComposite must run first. It extracts the frames, sizes
 * a PropertyScroller to their total width, and installs the adapter and a layout manager that
 * hands horizontal scrolling to that scroller. Before that, frames(), properties and
 * findViewForProperty return null, scrollOffset() returns 0 and the properties setter does
 * nothing. Touches also go to a gesture detector, so a confirmed single tap reaches the adapter.
 */
package com.lordevio.ui.tools.widget

import android.content.Context
import android.net.Uri
import android.util.AttributeSet
import android.view.GestureDetector
import android.view.MotionEvent
import android.view.View
import androidx.core.view.GestureDetectorCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.lordevio.ui.edit.widget.seek.TimelineSeekView
import com.lordevio.ui.edit.player.SourceComposite
import com.lordevio.ui.edit.player.property.Property
import com.lordevio.ui.edit.player.property.TrackProperty
import com.lordevio.ui.edit.widget.frame.Frame
import com.lordevio.ui.edit.widget.frame.FrameExtractor
import com.lordevio.ui.edit.widget.frame.FrameUtils
import com.lordevio.ui.edit.widget.property.PropertiesView
import com.lordevio.ui.edit.widget.property.PropertyScroller
import com.lordevio.ui.tools.widget.adapter.PropertyAdapter
import ui.list.item.animators.ListItemAnimator

class ToolsSeekView @JvmOverloads constructor(
        context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : TimelineSeekView(context, attrs, defStyleAttr) {

    private val itemBuilder = FrameExtractor(context, false)
    private var propertyScroller: PropertyScroller? = null
    var toolsAdapter: PropertyAdapter? = null
    override fun frames(): List<Frame>? = toolsAdapter?.frames

    /**
     * The horizontal position comes from the scroller's count, not from child view offsets.
     */
    override fun scrollOffset(): Int = propertyScroller?.count() ?: 0

    fun findViewForProperty(p: Property<*>): View? {
        val allItems = toolsAdapter?.getItems() ?: return null
        // Items are matched by id, not identity, so another instance of the same property still
        // finds its row. The first match wins.
        val property = allItems.firstOrNull { it.id == p.id } ?: return null
        val position = allItems.indexOf(property)
        if (position == -1) return null
        // This is also null when the row is not currently laid out, because only attached views
        // are found.
        return layoutManager?.findViewByPosition(position)
    }

    fun setSourceComposite(sourceComposite: SourceComposite) {
        // The summed frame width fixes the scroller's extent, so each call replaces the scroller,
        // adapter and layout manager together.
        val frames = itemBuilder.extract(sourceComposite, 2000L)
        val totalWidth = FrameUtils.totalWidth(frames)
        propertyScroller = PropertyScroller(totalWidth)
        val edgeListener = object : PropertiesView.EdgeListener {
            override fun onStart() {
                startEdgeScroll()
            }

            override fun onStop() {
                stopEdgeScroll()
            }

            override fun onScroll(offset: Float) {
                edgeScrollBy(offset)
            }
        }
        itemAnimator = ListItemAnimator()
        // propertyScroller was assigned just above, so this assertion holds.
        toolsAdapter = PropertyAdapter(context, propertyScroller!!, frames, edgeListener)
        layoutManager = object : LinearLayoutManager(context) {

            override fun scrollHorizontallyBy(dx: Int, recycler: RecyclerView.Recycler?, state: RecyclerView.State?): Int {
                // Horizontal movement is left to propertyScroller, and the amount it returns
                // counts as consumed. The result is 0 when there is no scroller.
                return propertyScroller?.scrollBy(dx) ?: 0
            }

            // With direction None both this and canScrollVertically() return true; Horizontal or Vertical enables
            // only one.
            override fun canScrollHorizontally(): Boolean = when (direction) {
                TimelineSeekView.Direction.None, TimelineSeekView.Direction.Horizontal -> true
                else -> false
            }

            override fun canScrollVertically(): Boolean = when (direction) {
                TimelineSeekView.Direction.None, TimelineSeekView.Direction.Vertical -> true
                else -> false
            }
        }
        adapter = toolsAdapter
    }

    fun invalidateTrack(track: Uri) {
        toolsAdapter?.getItems()?.forEachIndexed { index, property ->
            if (property is TrackProperty && property.uri == track) {
                // Only rows that are currently attached are invalidated.
                layoutManager?.findViewByPosition(index)?.invalidate()
            }
        }
    }

    var properties: List<Property<*>>?
        get() = toolsAdapter?.getItems()
        set(value) {
            toolsAdapter?.setItems(value)
        }

    override fun onTouchEvent(event: MotionEvent?): Boolean {
        // The detector's result is ignored, so super still receives every event for normal
        // scrolling.
        gestureDetector.onTouchEvent(event)
        return super.onTouchEvent(event)
    }

    /**
     * GestureListener reads toolsAdapter only when a tap arrives, so it sees whatever adapter is
     * installed at that moment.
     */
    val gestureDetector = GestureDetectorCompat(context, GestureListener())

    private inner class GestureListener : GestureDetector.SimpleOnGestureListener() {

        override fun onSingleTapConfirmed(e: MotionEvent): Boolean {
            // A confirmed single tap anywhere on the view passes null to the adapter's
            // onPropertyDeleted.
            toolsAdapter?.onPropertyDeleted(null)
            return super.onSingleTapConfirmed(e)
        }
    }
}
