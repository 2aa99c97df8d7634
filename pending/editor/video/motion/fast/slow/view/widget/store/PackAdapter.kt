/*
 * Lists PackModel items in PackViewHolder rows inflated from the pack item layout. The adapter
 * hands callbackItem to each holder when that holder is created.
 */
package editor.video.motion.fast.slow.view.widget.store

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import fast.motion.app.R

class PackAdapter(val context: Context, private val packs: List<PackModel>) : RecyclerView.Adapter<PackViewHolder>() {
    private val inflater = LayoutInflater.from(context)
    /**
     * Copied into holders only when they are created, so it must be set before the first rows are
     * made.
     */
    var callbackItem: ((PackModel) -> Unit)? = null

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): PackViewHolder {
        val holder = PackViewHolder(inflater.inflate(R.layout.layout_store_pack_item, parent, false))
        holder.callback = callbackItem
        return holder
    }

    override fun getItemCount(): Int {
        return packs.count()
    }

    override fun onBindViewHolder(holder: PackViewHolder, position: Int) {
        holder.bind(packs[position])
    }
}
