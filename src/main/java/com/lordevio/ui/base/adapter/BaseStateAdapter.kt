/*
 * Shows either the item rows or a single placeholder row for progress, empty or error. The current
 * state decides both the row count and the view type of every position, and each view type maps
 * back to one of the four holder factories. A single notifyDataSetChanged after each state change
 * therefore rebuilds the whole list in step. The adapter starts in Progress and shows that row
 * until setItems or showError is called.
 */
package com.lordevio.ui.base.adapter

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView

/**
 * Shows either the items or a single row for loading, empty or error, each with its own holder.
 */
abstract class BaseStateAdapter<T,
    IH : RecyclerView.ViewHolder,
    PH : RecyclerView.ViewHolder,
    EH : RecyclerView.ViewHolder,
    ErH : RecyclerView.ViewHolder> : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Each state's ordinal serves as its view type and is turned back into the state in
     * onCreateViewHolder.
     */
    private enum class State { Items, Progress, Empty, Error }

    private var state = State.Progress
    private var items: List<T> = emptyList()

    abstract fun onCreateItemHolder(inflater: LayoutInflater, parent: ViewGroup): IH

    abstract fun onBindItemHolder(holder: IH, item: T, position: Int)

    abstract fun onCreateProgressHolder(inflater: LayoutInflater, parent: ViewGroup): PH

    abstract fun onCreateEmptyHolder(inflater: LayoutInflater, parent: ViewGroup): EH

    abstract fun onCreateErrorHolder(inflater: LayoutInflater, parent: ViewGroup): ErH

    abstract fun onBindErrorHolder(holder: ErH, position: Int)

    // A null or empty list shows the empty row
    fun setItems(items: List<T>?) {
        this.items = items.orEmpty()
        state = if (this.items.isEmpty()) State.Empty else State.Items
        notifyDataSetChanged()
    }

    fun showProgress() {
        state = State.Progress
        notifyDataSetChanged()
    }

    fun showError() {
        state = State.Error
        notifyDataSetChanged()
    }

    /**
     * Items gives one row per item, and any other state gives exactly one row: three items give 3,
     * while Progress gives 1.
     */
    override fun getItemCount(): Int = if (state == State.Items) items.size else 1

    /**
     * Every position shares one view type, so item holders and placeholder holders are never mixed
     * in one pass.
     */
    override fun getItemViewType(position: Int): Int = state.ordinal

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        return when (State.values()[viewType]) {
            State.Items -> onCreateItemHolder(inflater, parent)
            State.Progress -> onCreateProgressHolder(inflater, parent)
            State.Empty -> onCreateEmptyHolder(inflater, parent)
            State.Error -> onCreateErrorHolder(inflater, parent)
        }
    }

    @Suppress("UNCHECKED_CAST")
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // The holder type follows the view type, which follows the state
        when (state) {
            State.Items -> onBindItemHolder(holder as IH, items[position], position)
            // Progress and Empty holders get no bind call, so those rows show their layout as
            // inflated.
            State.Error -> onBindErrorHolder(holder as ErH, position)
            else -> Unit
        }
    }
}
