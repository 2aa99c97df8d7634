/*
 * Shows one list of filter or sticker items in a bottom sheet. The type of the first item decides
 * which panel appears and which title is shown. currentItems holds the panel that is visible, and
 * the selection, next-item and done calls all go through it. Picking an item forwards it to
 * selectListener, and the done button hands the current selection to doneListener.
 */
package com.lordevio.ui.tools.widget.bottom

import android.content.Context
import android.graphics.Bitmap
import android.util.AttributeSet
import com.lordevio.ui.base.extensions.hide as gone
import com.lordevio.ui.base.extensions.show as visible
import com.lordevio.core.items.Filter
import com.lordevio.core.items.PackItem
import com.lordevio.core.items.Sticker
import com.lordevio.ui.common.widget.bottom.LazyBottomSheetView
import fast.motion.app.R
import kotlinx.android.synthetic.main.v2_layout_tools_items.view.*

class BottomItemsView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyle: Int = 0) :
    LazyBottomSheetView(context, attrs, defStyle) {

    // The setter hides all three panels before showing the new one, so at most one is visible. The
    // initializer does not go through the setter.
    var currentItems: ItemsRecyclerView? = filtersPanel
        set(value) {
            filtersPanel.gone()
            framesPanel.gone()
            stickersPanel.gone()
            field = value
            value?.visible()
        }

    var selectListener: ((PackItem?) -> Unit)? = null
    var doneListener: ((PackItem?) -> Unit)? = null
    var canSelected = true

    init {
        inflate(context, R.layout.v2_layout_tools_items, this)

        // The value passed on is null when nothing is selected or there is no current panel.
        done.setOnClickListener { doneListener?.invoke(currentItems?.selected) }
        title.setOnClickListener { close() }
        back.setOnClickListener { close() }
    }

    fun clearItemSelection() {
        currentItems?.clearSelection()
    }

    fun nextItem(): PackItem? = currentItems?.nextItem()

    fun getSelectedItem(): PackItem? {
        return currentItems?.selected
    }

    fun refreshItem(item: PackItem) {
        // Items that are neither Filter nor Sticker are ignored.
        when (item) {
            is Filter -> filtersPanel?.refreshItem(item)
            is Sticker -> stickersPanel?.refreshItem(item)
        }
    }

    fun showItems(list: List<PackItem>, selected: PackItem?) {
        // first() throws NoSuchElementException on an empty list. Lists of any other item type
        // match no branch, so nothing changes.
        when (list.first()) {
            is Filter -> {
                title.text = resources.getString(R.string.edit_filters)
                showList(list, filtersPanel, selected)
            }
            is Sticker -> {
                title.text = resources.getString(R.string.edit_stickers)
                showList(list, stickersPanel, selected)
            }
        }
    }

    // The panel becomes current first so the others are hidden, then its old selection is cleared
    // before the new items load.
    private fun showList(
        items: List<PackItem>,
        recyclerView: ItemsRecyclerView,
        selectedItem: PackItem?
    ) {
        currentItems = recyclerView
        recyclerView.clearSelection()
        recyclerView.setItems(items)

        // indexOf uses equality. A null or missing selectedItem gives -1, and the list is then
        // left with nothing selected.
        val selected = items.indexOf(selectedItem)
        if (selected != -1) {
            recyclerView.setSelectedIndex(selected)
            recyclerView.scrollToPosition(selected)
        }
        // Each call replaces the panel's listener, so selections always reach the latest
        // selectListener.
        recyclerView.setListener { selectListener?.invoke(it) }
    }

    fun setPreviewFrame(frame: Bitmap) {
        filtersPanel.setPreviewFrame(frame)
    }
}
