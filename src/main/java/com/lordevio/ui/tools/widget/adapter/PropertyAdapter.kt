/*
 * Shows a list of Property rows followed by a preview header of frames, all kept in step by one
 * PropertyScroller. Item and header holders subscribe to the scroller's position subject when they
 * are created, so every row and the preview scroll together. Item rows also follow its property
 * subject to show the selection. The adapter is the PropertyListener for every row: it records
 * selections and deletions in the scroller and forwards each event to changeListener. setItems
 * diffs the new list against the old one and dispatches the changes.
 */
package com.lordevio.ui.tools.widget.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView

import com.lordevio.ui.edit.player.property.Property
import com.lordevio.ui.edit.widget.PreviewView
import com.lordevio.ui.edit.widget.frame.Frame
import com.lordevio.ui.edit.widget.property.PropertiesView
import com.lordevio.ui.edit.widget.property.PropertyListener
import com.lordevio.ui.edit.widget.property.PropertyScroller
import com.lordevio.ui.edit.widget.property.PropertyView

import fast.motion.app.R

import io.reactivex.disposables.Disposable
import io.reactivex.functions.Consumer

/**
 * frames are given to the preview header once, when it is created; edgeListener is handed to every
 * bound row.
 */
class PropertyAdapter(
        private val context: Context,
        val stateBehavior: PropertyScroller,
        val frames: List<Frame>,
        val edgeListener: PropertiesView.EdgeListener?
) : HeaderAdapter<Property<*>, PropertyAdapter.PropertyHolder, PropertyAdapter.PreviewHolder>(), PropertyListener {
    private val inflater = LayoutInflater.from(context)
    /**
     * Null until setItems is called, and then only the header row is shown.
     */
    private var items: List<Property<*>>? = null
    /**
     * Receives each row event after the adapter has handled it; events go nowhere while this is
     * null.
     */
    var changeListener: PropertyListener? = null

    override fun onPropertySelected(property: Property<*>) {
        // Every row shows the selection through the scroller, so one bar is selected at a time.
        stateBehavior.currentProperty = property
        changeListener?.onPropertySelected(property)
    }

    override fun onPropertyMoved(property: Property<*>) {
        changeListener?.onPropertyMoved(property)
    }

    override fun onPropertyResized(property: Property<*>) {
        changeListener?.onPropertyResized(property)
    }

    override fun getItems() = items
    override fun onPropertyClick(property: Property<*>) {
        changeListener?.onPropertyClick(property)
    }

    override fun bindItem(holder: PropertyHolder, position: Int, mappedPosition: Int) {
        holder.bindProperty(getItem(position))
    }

    /**
     * The header is built with its frames and its scroll subscription already set up, which is why
     * bindHeader does nothing.
     */
    override fun createHeaderHolder(parent: ViewGroup, viewType: Int): PreviewHolder {
        val view = inflater.inflate(R.layout.v2_layout_tools_preview, parent, false)
        val holder = PreviewHolder(view)
        holder.bindFrames(frames)
        holder.subscribe()
        return holder
    }

    override fun onPropertyDragged(property: Property<*>) {
        changeListener?.onPropertyDragged(property)
    }

    /**
     * The content width is taken from the scroller's maxPosition when the holder is created.
     */
    override fun createItemHolder(parent: ViewGroup, viewType: Int): PropertyHolder {
        val view = inflater.inflate(R.layout.v2_layout_tools_property, parent, false)
        return PropertyHolder(view)
                .apply {
                    applyContentWidth(stateBehavior.maxPosition)
                    subscribe()
                }
    }

    /**
     * The given property, even when null, is stored as the scroller's current property before the
     * event is forwarded.
     */
    override fun onPropertyDeleted(property: Property<*>?) {
        stateBehavior.currentProperty = property
        changeListener?.onPropertyDeleted(property)
    }


    override fun bindHeader(holder: PreviewHolder, position: Int) = Unit
    fun setItems(items: List<Property<*>>?) {
        // The diff runs with move detection on (the true argument) and is computed before items is
        // replaced. This order is needed because dispatchUpdatesTo makes RecyclerView read the new
        // list. The header sits at the end, so diff positions 0 to n-1 match adapter positions.
        val diff = DiffUtil.calculateDiff(PropertyDiffCallback(items, this@PropertyAdapter.items), true)
        this@PropertyAdapter.items = items
        diff.dispatchUpdatesTo(this)
    }

    /**
     * A null list counts as empty, so going from null to a list reports only insertions.
     */
    class PropertyDiffCallback(private val newItems: List<Property<*>>?, private val oldItems: List<Property<*>>?) : DiffUtil.Callback() {
        override fun getNewListSize() = newItems?.size ?: 0
        override fun getOldListSize() = oldItems?.size ?: 0
        /**
         * areContentsTheSame compares whole items with ==, while areItemsTheSame compares only their ids.
         */
        override fun areContentsTheSame(oldPosition: Int, newPosition: Int) = newItems?.get(newPosition) == oldItems?.get(oldPosition)
        override fun areItemsTheSame(oldPosition: Int, newPosition: Int) = newItems?.get(newPosition)?.id == oldItems?.get(oldPosition)?.id
    }

    inner class PropertyHolder(private val view: View) : RecyclerView.ViewHolder(view) {
        /**
         * The inflated layout root must be a PropertyView, or this cast throws when the holder is
         * made.
         */
        private val propertyView: PropertyView = view as PropertyView

        /**
         * Kept so that subscribe can dispose the earlier subscription first, which leaves each
         * holder with at most one subscription of each kind.
         */
        private var offsetDisposable: Disposable? = null
        private var propertyDisposable: Disposable? = null

        /**
         * Each bind wires the recycled view to this adapter and the edge listener, then redraws
         * the selection from the scroller's current property.
         */
        fun bindProperty(property: Property<*>) {
            propertyView.property = property
            propertyView.changeListener = this@PropertyAdapter
            propertyView.edgeListener = this@PropertyAdapter.edgeListener
            propertyView.selectProperty(stateBehavior.currentProperty)
        }

        fun applyContentWidth(width: Int) {
            propertyView.contentWidth = width
        }

        fun subscribe() {
            offsetDisposable?.dispose()
            // Every position the scroller emits becomes this row's horizontal offset.
            offsetDisposable = stateBehavior.positionSubject.subscribe(Consumer { propertyView.offsetScroll = it })

            propertyDisposable?.dispose()
            // The value inside each emission is passed to selectProperty, so this row's selection
            // follows the scroller's.
            propertyDisposable = stateBehavior.propertySubject.subscribe(Consumer {
                propertyView.selectProperty(it.value)
            })
        }
    }

    inner class PreviewHolder(view: View) : RecyclerView.ViewHolder(view) {
        /**
         * The header layout root must be a PreviewView.
         */
        private val preview: PreviewView = view as PreviewView
        private var scrollDisposable: Disposable? = null

        fun bindFrames(frames: List<Frame>) {
            preview.frames = frames
        }

        fun subscribe() {
            scrollDisposable?.dispose()
            // Each emitted position scrolls the preview horizontally to that x, in step with the
            // rows' offsets.
            scrollDisposable = stateBehavior.positionSubject.subscribe(Consumer {
                preview.scrollTo(it, 0)
            })
        }
    }
}
