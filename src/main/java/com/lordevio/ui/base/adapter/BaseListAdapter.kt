package com.lordevio.ui.base.adapter

import androidx.recyclerview.widget.RecyclerView

/**
 * Adapter over a list it keeps itself; setting a new list rebinds every row.
 */
abstract class BaseListAdapter<T, VH : RecyclerView.ViewHolder> : RecyclerView.Adapter<VH>() {

    private var list: List<T>? = null

    val items: List<T>? get() = list

    fun setItems(items: List<T>?) {
        list = items
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int = list?.size ?: 0
}
