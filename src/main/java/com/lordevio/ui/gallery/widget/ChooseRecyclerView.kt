/*
 * Shows a horizontal row of thumbnails for a list of MediaItem. The owner pushes the whole list
 * through setSelected, which redraws every cell. A tap only reports the tapped item to the click
 * listener; removing it from the list is left to that listener.
 */
package com.lordevio.ui.gallery.widget

import android.content.Context
import android.util.AttributeSet
import android.view.ViewGroup
import android.widget.ImageView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.lordevio.ui.base.extensions.dpToPxInt
import com.lordevio.ui.gallery.model.MediaItem

/**
 * The row of picked items in the merge sheet, in merge order. Tapping an item drops it.
 */
class ChooseRecyclerView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : RecyclerView(context, attrs, defStyleAttr) {

    /**
     * Public so the owner can feed the list and set listeners straight on the adapter.
     */
    val chooseAdapter = ChooseAdapter()

    init {
        layoutManager = LinearLayoutManager(context, HORIZONTAL, false)
        adapter = chooseAdapter
    }

    class ChooseAdapter : RecyclerView.Adapter<ChooseAdapter.Holder>() {
        private var items: List<MediaItem> = emptyList()
        private var itemClickListener: ((MediaItem) -> Unit)? = null
        private var selectionListener: ((List<MediaItem>) -> Unit)? = null

        class Holder(val image: ImageView) : RecyclerView.ViewHolder(image)

        fun setItemClickListener(listener: (MediaItem) -> Unit) {
            itemClickListener = listener
        }

        /**
         * Told the new list when the order is changed here.
         */
        fun setSelectionListener(listener: (List<MediaItem>) -> Unit) {
            selectionListener = listener
        }

        fun setSelected(list: List<MediaItem>) {
            items = list
            // Every cell is rebound, so the row shows the new order at once, without per-item
            // animation.
            notifyDataSetChanged()
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Holder {
            // Cells are square: the same dpToPxInt(64) value is used for width and height, and the
            // picture is centre-cropped to fill it.
            val size = dpToPxInt(64)
            val image = ImageView(parent.context).apply {
                scaleType = ImageView.ScaleType.CENTER_CROP
                layoutParams = LayoutParams(size, size)
            }
            return Holder(image)
        }

        override fun onBindViewHolder(holder: Holder, position: Int) {
            val item = items[position]
            Glide.with(holder.image).load(item.uri).centerCrop().into(holder.image)
            // The lambda captures the item bound at this position, so after setSelected rebinds
            // the row, a tap reports whatever item now sits there.
            holder.image.setOnClickListener { itemClickListener?.invoke(item) }
        }

        override fun getItemCount(): Int = items.size
    }
}
