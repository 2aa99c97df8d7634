/*
 * Rows are StoreItemView instances built in code, each showing its filter over the same decoded
 * demo bitmap. selectedPosition starts at the constructor value and is the only selection state;
 * every bind sets isSelected from it. submitItems replaces the list and redraws every row.
 */
package com.lordevio.v3.store.widget

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.view.ViewGroup
import androidx.annotation.DrawableRes
import androidx.recyclerview.widget.RecyclerView
import com.lordevio.core.items.Filter

/**
 * The filters of a pack page over the pack's demo picture, one selected. The selection moves on a
 * tap, and the tapped filter goes to the listener.
 */
class FilterItemsAdapter(
    private val context: Context,
    private var selectedPosition: Int,
    @DrawableRes private val demoImage: Int
) : RecyclerView.Adapter<FilterItemsAdapter.Holder>() {

    private var items: List<Filter> = emptyList()
    private var onItemClick: ((Filter) -> Unit)? = null

    // Decoded once for all rows
    private val preview: Bitmap? by lazy { BitmapFactory.decodeResource(context.resources, demoImage) }

    fun submitItems(items: List<Filter>) {
        this.items = items
        notifyDataSetChanged()
    }

    fun setOnItemClick(listener: (Filter) -> Unit) {
        onItemClick = listener
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = Holder(StoreItemView(context))

    override fun onBindViewHolder(holder: Holder, position: Int) {
        val filter = items[position]
        holder.view.setItem(filter)
        holder.view.bindItem(filter, preview)
        // A starting position outside the list simply leaves no row selected.
        holder.view.isSelected = position == selectedPosition
        holder.view.setOnClickListener {
            // adapterPosition is read at tap time because the row may have moved since it was
            // bound; redrawing the old and new rows keeps exactly one shown as selected. Tapping
            // the selected row again redraws it and still calls the listener.
            val previous = selectedPosition
            selectedPosition = holder.adapterPosition
            notifyItemChanged(previous)
            notifyItemChanged(selectedPosition)
            // The listener gets the filter captured at bind time.
            onItemClick?.invoke(filter)
        }
    }

    override fun getItemCount(): Int = items.size

    class Holder(val view: StoreItemView) : RecyclerView.ViewHolder(view)
}
