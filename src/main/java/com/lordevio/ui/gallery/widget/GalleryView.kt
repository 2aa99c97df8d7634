/*
 * Grid of media items read from MediaStore, drawn by a private adapter. The view can be set up in
 * two ways. setupItemClick sends each tap straight to a listener. setupSelection makes a tap
 * toggle the item in a MediaSelector and wraps the selector's listener so the grid redraws. Both
 * ways call load, which queries on the calling thread and then attaches the adapter. Each cell
 * loads its picture with Glide and shows a mark taken from the selector.
 */
package com.lordevio.ui.gallery.widget

import android.content.ContentUris
import android.content.Context
import android.net.Uri
import android.provider.MediaStore
import android.util.AttributeSet
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.lordevio.ui.gallery.model.MediaItem
import com.lordevio.ui.gallery.model.MediaType
import com.lordevio.ui.gallery.selection.MediaSelector
import editor.video.motion.fast.slow.core.extensions.videoCursor
import java.io.File

/**
 * Grid of the device's videos or pictures, newest first. Tapping picks one item, or toggles it
 * in a selector.
 */
class GalleryView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : RecyclerView(context, attrs, defStyleAttr) {

    /**
     * One adapter for the life of the view; each setup changes its fields in place.
     */
    private val mediaAdapter = MediaAdapter()

    /**
     * Leaves any selector set earlier in place; on a fresh view the selector is null, so every
     * mark stays empty.
     */
    fun setupItemClick(type: MediaType, listener: (MediaItem) -> Unit) {
        mediaAdapter.clickListener = listener
        load(type)
    }

    fun setupSelection(type: MediaType, selector: MediaSelector<MediaItem>) {
        mediaAdapter.selector = selector
        mediaAdapter.clickListener = { selector.toggle(it) }
        // Chains to the fragment's listener, which is set after this call.
        val previous = selector.onSelectionChangeListener
        // Each call adds one more wrapper, so calling it twice on the same selector refreshes the
        // grid twice per change. The whole grid is rebound because in Number mode removing one
        // pick shifts the numbers of all later picks down by one.
        selector.onSelectionChangeListener = { item, selected ->
            mediaAdapter.notifyDataSetChanged()
            previous?.invoke(item, selected)
        }
        load(type)
    }

    /**
     * The query runs before the adapter is attached, and setting the adapter again makes the grid
     * rebind from scratch.
     */
    private fun load(type: MediaType) {
        mediaAdapter.items = queryMedia(context, type)
        adapter = mediaAdapter
    }

    private class MediaAdapter : RecyclerView.Adapter<MediaAdapter.Holder>() {
        var items: List<MediaItem> = emptyList()
        var selector: MediaSelector<MediaItem>? = null
        var clickListener: ((MediaItem) -> Unit)? = null

        class Holder(val root: FrameLayout, val image: ImageView, val mark: TextView) : RecyclerView.ViewHolder(root)

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Holder {
            val context = parent.context
            val root = FrameLayout(context)
            // Square cells: the width comes from the grid, the height follows it.
            root.layoutParams = LayoutParams(LayoutParams.MATCH_PARENT, parent.width / 3)
            val image = ImageView(context).apply { scaleType = ImageView.ScaleType.CENTER_CROP }
            val mark = TextView(context)
            root.addView(image, FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT))
            root.addView(mark, FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT))
            return Holder(root, image, mark)
        }

        override fun onBindViewHolder(holder: Holder, position: Int) {
            val item = items[position]
            Glide.with(holder.image).load(item.uri).centerCrop().into(holder.image)
            val selector = selector
            // indexOf is 1-based, so 0 means the item is not picked, or there is no selector. For
            // example, the third pick shows "3" in Number mode and a check in CheckBox mode.
            val index = selector?.indexOf(item) ?: 0
            holder.mark.text = when {
                index == 0 -> ""
                selector?.mode == MediaSelector.Mode.Number -> index.toString()
                else -> "\u2713"
            }
            // clickListener is read at tap time, so a later setup changes what cells that are
            // already bound do.
            holder.root.setOnClickListener { clickListener?.invoke(item) }
        }

        override fun getItemCount(): Int = items.size
    }

    companion object {

        /**
         * Videos with a known length, or all pictures, from the media provider, newest first.
         */
        fun queryMedia(context: Context, type: MediaType): List<MediaItem> {
            val items = ArrayList<MediaItem>()
            if (type == MediaType.Video) {
                // Videos go on as file addresses, which the processing engine reads as paths.
                context.videoCursor()?.use { cursor ->
                    while (cursor.moveToNext()) {
                        // getColumnIndexOrThrow throws if the cursor has no such column; the
                        // stored file path is wrapped as a file Uri.
                        val file = File(cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Video.Media.DATA)))
                        // DURATION is read as a long in ms and kept as the item's duration.
                        items.add(MediaItem(Uri.fromFile(file), cursor.getLong(cursor.getColumnIndexOrThrow(MediaStore.Video.Media.DURATION)), type))
                    }
                }
                // Videos return here; the picture query below only runs for MediaType.Image.
                return items
            }
            val collection = MediaStore.Images.Media.EXTERNAL_CONTENT_URI
            // Only _ID is read, and each row becomes collection/_ID as a content Uri. If query
            // returns null, nothing is added and the list comes back empty.
            context.contentResolver.query(collection, arrayOf(MediaStore.MediaColumns._ID), null, null, "${MediaStore.MediaColumns.DATE_ADDED} DESC")?.use { cursor ->
                while (cursor.moveToNext()) items.add(MediaItem(ContentUris.withAppendedId(collection, cursor.getLong(0)), 0L, type))
            }
            // A picture's duration is always 0, matching the MediaItem default.
            return items
        }
    }
}
