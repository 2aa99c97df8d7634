/*
 * Binds PackItems to row holders and tracks which row is selected. The holder class is picked per
 * list: when the list set on items starts with a Sticker every row gets an ImageHolder, otherwise
 * a StoreItemHolder built around a StoreItemView. Selection lives in selectedPosition plus a
 * reference to the holder drawn as selected, so a tap can unmark the old row directly instead of
 * rebinding. The listener receives the tapped item, or null when the selected row is tapped again.
 */
package com.lordevio.ui.tools.widget.bottom.adapter

import android.content.Context
import android.graphics.Bitmap
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.lordevio.core.items.Filter
import com.lordevio.core.items.PackItem
import com.lordevio.core.items.Sticker
import com.lordevio.ui.App
import com.lordevio.ui.tools.widget.bottom.holder.ItemHolder
import com.lordevio.ui.tools.widget.bottom.holder.ImageHolder
import com.lordevio.ui.tools.widget.bottom.holder.StoreItemHolder
import com.lordevio.v3.store.widget.StoreItemView
import fast.motion.app.R

class ItemsAdapter(private val context: Context) : RecyclerView.Adapter<ItemHolder>() {

    /**
     * Frame handed to every holder on bind.
     */
    private var previewBitmap: Bitmap? = null
    private var selectedHolder: ItemHolder? = null
    private var previousHolder: ItemHolder? = null

    private var previousIndex = 0
    private var stickerMode = false
    /**
     * -1 means no selection; other values are positions in items.
     */
    private var selectedPosition = -1

    var items: List<PackItem>? = null
        set(value) {
            // A list starting with a sticker switches to the sticker layout, any other list back
            if (value != null && value.isNotEmpty()) stickerMode = value.first() is Sticker
            // A null or empty list leaves stickerMode as it was, so the next non-empty list
            // decides the holder class.
            field = value
            notifyDataSetChanged()
        }

    val selectedIndex: Int get() = selectedPosition
    /**
     * Null when nothing is selected or the index lies outside the list, e.g. index 5 in a 3-item
     * list.
     */
    val selected get() = items?.getOrNull(selectedPosition)

    var listener: ((PackItem?) -> Unit)? = null

    override fun getItemCount(): Int = items?.size ?: 0

    /**
     * Filter items use their ordinal as view type, so recycled holders are shared only among items
     * of the same type; everything else is type 0.
     */
    override fun getItemViewType(position: Int): Int {
        val list = items ?: return 0
        return when (val item = list[position]) {
            is Filter -> item.ordinal
            else -> 0
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ItemHolder {
        // Only stickerMode picks the holder class; both kinds read purchase state from
        // App.sessionState.
        return if (stickerMode) ImageHolder(
            view = LayoutInflater.from(parent.context)
                    .inflate(R.layout.v2_layout_tools_sticker, parent, false),
            purchaseRepository = App.sessionState
        ) else StoreItemHolder(
            view = StoreItemView(context),
            purchaseRepository = App.sessionState
        )
    }

    override fun onBindViewHolder(holder: ItemHolder, position: Int) {
        val item = items!![position]
        holder.bind(item, previewBitmap)
        holder.isLocked(item)
        holder.setSelected(position == selectedPosition)
        // Remembering the bound selected holder lets the click handler unmark it without a rebind.
        if (position == selectedPosition) selectedHolder = holder
        holder.view.setOnClickListener {
            // position is the one captured at bind time. Example: with row 2 selected, tapping row
            // 2 clears the selection and sends null; tapping row 4 unmarks row 2's holder, marks
            // row 4's, sets selectedPosition to 4 and sends row 4's item.
            val itemSelected = if (position == selectedPosition) {
                clearSelection()
                null
            } else {
                previousHolder = selectedHolder
                selectedHolder?.setSelected(false)
                selectedHolder = holder
                selectedHolder?.setSelected(true)
                previousIndex = selectedPosition
                selectIndex(position)
                item
            }
            listener?.invoke(itemSelected)
        }
    }

    /**
     * Unmarks only the remembered holder and does not call the listener.
     */
    fun clearSelection() {
        selectedHolder?.setSelected(false)
        selectedHolder = null
        selectedPosition = -1
    }

    fun setPreviewFrame(bitmap: Bitmap?) {
        // Passing the bitmap already held does nothing; any other value, null included, rebinds
        // every row.
        if (previewBitmap != bitmap) {
            previewBitmap = bitmap
            notifyDataSetChanged()
        }
    }

    /**
     * Changes the index only; holders show it on their next bind.
     */
    fun selectIndex(index: Int) {
        selectedPosition = index
    }

    fun setSelectedIndex(index: Int) {
        selectedPosition = index
    }
}
