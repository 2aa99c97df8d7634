/*
 * Turns the picker's two pages into GalleryView grids that share one selector and keep their
 * scroll. The constructor takes the nested bundle saved under KEY_PAGES; each bind sets up the
 * page's media type and selector, applies that page's saved layout state and records the view in
 * pages. saveState then writes the layout state of every recorded page into a fresh bundle under
 * the same key.
 */
package com.lordevio.ui.gallery.adapter

import android.content.Context
import android.os.Bundle
import android.os.Parcelable
import android.view.ViewGroup
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.lordevio.ui.gallery.model.MediaItem
import com.lordevio.ui.gallery.model.MediaType
import com.lordevio.ui.gallery.widget.GalleryView

/**
 * The collage picker's pages: videos, then pictures. Both pages toggle the same selection, and
 * each keeps its scroll position across saveState and the state bundle given back.
 */
class GalleryPagerAdapter(
    private val context: Context,
    private val selectionManager: SelectionManager<MediaItem>,
    state: Bundle?
) : RecyclerView.Adapter<GalleryPagerAdapter.Holder>() {

    /**
     * Page position indexes this list: 0 is the video grid, 1 the picture grid.
     */
    private val types = listOf(MediaType.Video, MediaType.Image)
    private val pages = HashMap<Int, GalleryView>()
    /**
     * Never cleared, so every bind of a position re-applies the scroll state saved before, not
     * just the first bind.
     */
    private val restored: Bundle? = state?.getBundle(KEY_PAGES)

    class Holder(val gallery: GalleryView) : RecyclerView.ViewHolder(gallery)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Holder {
        val gallery = GalleryView(context).apply {
            layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
            layoutManager = GridLayoutManager(context, COLUMNS)
        }
        return Holder(gallery)
    }

    override fun onBindViewHolder(holder: Holder, position: Int) {
        holder.gallery.setupSelection(types[position], selectionManager.selector)
        // Keys are the position as a string, the same keys saveState writes.
        restored?.getParcelable<Parcelable>(position.toString())?.let {
            holder.gallery.layoutManager?.onRestoreInstanceState(it)
        }
        pages[position] = holder.gallery
    }

    override fun getItemCount(): Int = types.size

    fun saveState(outState: Bundle) {
        val bundle = Bundle()
        // Only pages bound since this adapter was built are saved; a page never bound leaves no
        // key, and its next bind finds nothing to restore.
        pages.forEach { (position, gallery) ->
            gallery.layoutManager?.onSaveInstanceState()?.let { bundle.putParcelable(position.toString(), it) }
        }
        outState.putBundle(KEY_PAGES, bundle)
    }

    companion object {
        private const val KEY_PAGES = "gallery_pages"
        private const val COLUMNS = 3
    }
}
