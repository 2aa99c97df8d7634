/*
 * A base adapter for the canvas lists. Subclasses create the Holder and draw one item in bind.
 * This class keeps the selected index, binds every row again after a tap and passes the tapped
 * item to the single listener.
 */
package com.lordevio.ui.canvas

import android.view.View
import androidx.recyclerview.widget.RecyclerView

/**
 * A list of items with one selected; a tap selects the item and reports it.
 */
abstract class SelectableAdapter<T>(protected val items: List<T>, protected var selected: Int) :
    RecyclerView.Adapter<SelectableAdapter.Holder>() {

    class Holder(view: View) : RecyclerView.ViewHolder(view)

    private var listener: ((T) -> Unit)? = null

    fun setOnSelectListener(listener: (T) -> Unit) {
        this.listener = listener
    }

    /**
     * This throws if selected lies outside items, for example on an empty list.
     */
    fun selectedItem(): T = items[selected]

    abstract fun bind(view: View, item: T, isSelected: Boolean)

    override fun onBindViewHolder(holder: Holder, position: Int) {
        bind(holder.itemView, items[position], position == selected)
        holder.itemView.setOnClickListener {
            // The holder's position is read when the tap happens. A tap on a holder with no
            // position is ignored.
            val index = holder.adapterPosition
            if (index == RecyclerView.NO_POSITION) return@setOnClickListener
            selected = index
            notifyDataSetChanged()
            listener?.invoke(items[index])
        }
    }

    override fun getItemCount(): Int = items.size
}
