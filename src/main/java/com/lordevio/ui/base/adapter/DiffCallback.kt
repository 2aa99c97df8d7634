package com.lordevio.ui.base.adapter

import androidx.recyclerview.widget.DiffUtil

/**
 * Compares two lists by equals; a null list counts as empty. The new list comes first.
 */
class DiffCallback<T>(private val newItems: List<T>?, private val oldItems: List<T>?) : DiffUtil.Callback() {

    override fun getOldListSize() = oldItems?.size ?: 0

    override fun getNewListSize() = newItems?.size ?: 0

    override fun areItemsTheSame(oldPosition: Int, newPosition: Int) =
        oldItems?.get(oldPosition) == newItems?.get(newPosition)

    override fun areContentsTheSame(oldPosition: Int, newPosition: Int) =
        oldItems?.get(oldPosition) == newItems?.get(newPosition)
}
