/*
 * Base RecyclerView adapter that puts the subclass's items first and one header row after them, so
 * the list always has at least one row. The view type chosen for each position sends both holder
 * creation and binding to either the header methods or the item methods.
 */
package com.lordevio.ui.tools.widget.adapter

import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

abstract class HeaderAdapter<M, ItemHolder : RecyclerView.ViewHolder, HeaderHolder : RecyclerView.ViewHolder> : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Any view type other than TYPE_HEADER gets an item holder.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = when (viewType) {
        TYPE_HEADER -> createHeaderHolder(parent, viewType)
        else -> createItemHolder(parent, viewType)
    }

    /**
     * The casts depend on the same view-type split as onCreateViewHolder, so a header position
     * always receives the holder made by createHeaderHolder.
     */
    @Suppress("UNCHECKED_CAST")
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        when (getItemViewType(position)) {
            TYPE_HEADER -> {
                bindHeader(holder as HeaderHolder, position)
            }
            else -> {
                mapPosition(position)
                bindItem(holder as ItemHolder, position, position)
            }
        }
    }

    abstract fun getItems(): List<M>?
    abstract fun createHeaderHolder(parent: ViewGroup, viewType: Int): HeaderHolder
    abstract fun createItemHolder(parent: ViewGroup, viewType: Int): ItemHolder
    abstract fun bindHeader(holder: HeaderHolder, position: Int)
    abstract fun bindItem(holder: ItemHolder, position: Int, mappedPosition: Int)

    /**
     * getItems must be non-null here or the !! throws, and position indexes the list directly.
     */
    fun getItem(position: Int): M {
        val items = getItems()!!
        mapPosition(position)
        return items[position]
    }

    open fun mapPosition(position: Int) = position
    /**
     * One extra row is counted for the header. With 3 items the count is 4 and position 3 is the
     * header; with null items only the header row remains.
     */
    override fun getItemCount() = (getItems()?.size ?: 0) + 1

    // The header occupies the last position.
    override fun getItemViewType(position: Int) = if (position == itemCount - 1) TYPE_HEADER else TYPE_NORMAL

    private companion object {
        const val TYPE_HEADER = 0
        const val TYPE_NORMAL = 1
    }
}
