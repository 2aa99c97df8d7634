/*
 * Lists fonts, each with its title and the shared sample text drawn in that font, and ends with
 * one extra row that holds the license panel. The view type picks the holder, and each holder
 * binds itself from the adapter's items by position.
 */
package com.lordevio.v3.store.fonts

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.lordevio.core.items.Font
import com.lordevio.ui.base.adapter.BaseListAdapter
import fast.motion.app.R
import com.lordevio.ui.base.extensions.applyFont

class FontListAdapter : BaseListAdapter<Font, FontListAdapter.BaseFontHolder>() {

    /**
     * Setting it rebinds all rows, so every visible sample shows the new text.
     */
    var sample: CharSequence = "The quick brown fox jumps over the lazy dog"
        set(value) {
            field = value
            notifyDataSetChanged()
        }

    // one extra row after the fonts holds the licenses
    override fun getItemCount(): Int = items?.let { it.size + 1 } ?: 0

    /**
     * The row whose position equals the base adapter's count gets type 1, which is the licenses
     * row, and every other row gets type 0.
     */
    override fun getItemViewType(position: Int): Int = if (super.getItemCount() == position) 1 else 0


    override fun onBindViewHolder(holder: BaseFontHolder, position: Int) = holder.bind(position)

    /**
     * Any type other than 0 inflates the licenses layout.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseFontHolder = when (viewType) {
        0 -> {
            val inflater = LayoutInflater.from(parent.context)
            val view = inflater.inflate(R.layout.pack_fonts_item, parent, false)
            FontViewHolder(view)
        }
        else -> {
            val inflater = LayoutInflater.from(parent.context)
            val view = inflater.inflate(R.layout.pack_fonts_licenses_item, parent, false)
            LicensesHolder(view)
        }
    }

    abstract class BaseFontHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        abstract fun bind(position: Int)
    }

    inner class FontViewHolder(itemView: View) : BaseFontHolder(itemView) {

        private val title: TextView = itemView.findViewById(R.id.title)
        private val sample: TextView = itemView.findViewById(R.id.sample)


        override fun bind(position: Int) {
            // With no list, the row falls back to Font.Original.
            val font = items?.get(position) ?: Font.Original
            title.text = font.title
            sample.applyFont(font.font)
            sample.text = this@FontListAdapter.sample
        }
    }


    inner class LicensesHolder(itemView: View) : BaseFontHolder(itemView) {

        override fun bind(position: Int) {
            // The licenses layout root has to be a FontLicenseView. If the cast fails, the row is
            // left unfilled. Otherwise it receives the whole font list.
            with(itemView as? FontLicenseView) {
                this?.showLicenses(items)
            }
        }
    }

}
