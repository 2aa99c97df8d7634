/*
 * Binds one header row and then one thumbnail row per file. Taps on a thumbnail or its delete view
 * are turned back into list indexes for the select or delete listener, and the header's tap goes
 * to the delete-all listener. selectPosition is a list index that setModels clamps into the new
 * list and setSelectPosition moves, refreshing only the two rows involved.
 */
package com.lordevio.ui.stopmo.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import fast.motion.app.R
import java.io.File

/**
 * The strip of shot previews. The first item is the "delete all" button, so a shot's adapter
 * position is its index in the list plus one (modelToAdapter).
 */
class StopMotionPreviewsAdapter(private val context: Context) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    private var models: List<File> = emptyList()
    /**
     * A list index, not an adapter position; it is 0 when there are no shots.
     */
    private var selectPosition = 0
    private var selectListener: ((Int) -> Unit)? = null
    private var deleteListener: ((Int, File) -> Unit)? = null
    private var deleteAllListener: View.OnClickListener? = null

    fun setModels(models: List<File>) {
        // Clamp example: with 3 shots, index 2 selected and one shot deleted, min(2, 1) gives 1;
        // with an empty list, min(0, -1) is -1, raised to 0.
        this.models = models
        // The selection stays on the last shot when the selected one was the last and is gone
        selectPosition = selectPosition.coerceAtMost(models.size - 1).coerceAtLeast(0)
        notifyDataSetChanged()
    }

    fun setSelectListener(listener: (Int) -> Unit) {
        selectListener = listener
    }

    fun setDeleteListener(listener: (Int, File) -> Unit) {
        deleteListener = listener
    }

    fun setDeleteAllListener(listener: View.OnClickListener) {
        deleteAllListener = listener
    }

    fun modelToAdapter(position: Int): Int = position + HEADERS

    fun setSelectPosition(position: Int) {
        val previous = selectPosition
        selectPosition = position
        // The old row is refreshed so it dims back to UNSELECTED_ALPHA and the new one turns
        // opaque; for example, indexes 0 and 3 refresh adapter rows 1 and 4. The index is not
        // range-checked here.
        notifyItemChanged(modelToAdapter(previous))
        notifyItemChanged(modelToAdapter(position))
    }

    /**
     * An empty list still has one row, the delete-all button.
     */
    override fun getItemCount(): Int = models.size + HEADERS

    override fun getItemViewType(position: Int): Int = if (position < HEADERS) TYPE_HEADER else TYPE_ITEM

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val inflater = LayoutInflater.from(context)
        return if (viewType == TYPE_HEADER) {
            HeaderHolder(inflater.inflate(R.layout.stopmo_preview_delete_all, parent, false))
        } else {
            ItemHolder(inflater.inflate(R.layout.stopmo_preview_item, parent, false))
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        when (holder) {
            is HeaderHolder -> holder.itemView.setOnClickListener(deleteAllListener)
            is ItemHolder -> {
                // Adapter row 1 is list index 0.
                val index = position - HEADERS
                val file = models[index]
                Glide.with(context).load(file).centerCrop().into(holder.image)
                // The selected shot is the one the pager shows
                holder.itemView.alpha = if (index == selectPosition) 1f else UNSELECTED_ALPHA
                // The index is read at click time, since positions shift after a delete
                holder.image.setOnClickListener {
                    // adapterPosition is NO_POSITION (-1) while the row is being removed, which
                    // gives -2, so the check drops that tap.
                    val current = holder.adapterPosition - HEADERS
                    if (current >= 0) selectListener?.invoke(current)
                }
                holder.delete.setOnClickListener {
                    val current = holder.adapterPosition - HEADERS
                    // The file is read from the current list at tap time, so it matches the
                    // shifted index.
                    if (current >= 0) deleteListener?.invoke(current, models[current])
                }
            }
        }
    }

    private class HeaderHolder(view: View) : RecyclerView.ViewHolder(view)

    private class ItemHolder(view: View) : RecyclerView.ViewHolder(view) {
        val image: ImageView = view.findViewById(R.id.image)
        val delete: View = view.findViewById(R.id.delete)
    }

    companion object {
        /**
         * Every conversion between list index and adapter position adds or subtracts this.
         */
        private const val HEADERS = 1
        private const val TYPE_HEADER = 0
        private const val TYPE_ITEM = 1
        private const val UNSELECTED_ALPHA = 0.5f
    }
}
