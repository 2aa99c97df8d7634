package com.lordevio.ui.base.adapter

import androidx.recyclerview.widget.RecyclerView

/**
 * Adapter whose subclass keeps the list; the count and item lookup come from getItems().
 */
abstract class BaseAdapter<T, VH : RecyclerView.ViewHolder> : RecyclerView.Adapter<VH>() {

    abstract fun getItems(): List<T>?

    abstract fun setItems(items: List<T>?)

    // Only called for bound positions, so the list is there
    fun getItem(position: Int): T = getItems()!![position]

    override fun getItemCount(): Int = getItems()?.size ?: 0
}
