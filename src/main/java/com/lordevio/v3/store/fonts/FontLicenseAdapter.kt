/*
 * Shows fonts by title and reports a tapped title to the callback given at construction. The owner
 * sets items and then attaches the adapter. A null list counts as empty, so no rows bind until the
 * list is set.
 */
package com.lordevio.v3.store.fonts

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.lordevio.core.items.Font
import fast.motion.app.R

class FontLicenseAdapter(val callback: (font: Font) -> Unit) : RecyclerView.Adapter<FontLicenseAdapter.LicenseViewHolder>() {

    /**
     * Null means no rows. Assigning it does not notify the RecyclerView, so set it before the
     * adapter is attached.
     */
    var items: List<Font>? = null

    override fun getItemCount(): Int = items?.size ?: 0

    override fun onBindViewHolder(holder: LicenseViewHolder, position: Int) {
        val data = items ?: return
        holder.bind(data[position])
        // the list is read again when the title is clicked
        holder.titleView.setOnClickListener { callback(items!![position]) }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): LicenseViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        return LicenseViewHolder(inflater.inflate(R.layout.license_item, parent, false))
    }

    inner class LicenseViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private val title: TextView = itemView.findViewById(R.id.title)

        val titleView: TextView
            get() = title


        fun bind(font: Font) {
            title.text = font.title
        }
    }
}
