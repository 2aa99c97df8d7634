package com.lordevio.v3.store

import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.GridLayoutManager
import com.lordevio.ui.base.BaseFragment
import com.lordevio.ui.base.annotation.BackButton
import com.lordevio.ui.base.annotation.Layout
import com.lordevio.ui.base.permission.Permission
import com.lordevio.ui.base.permission.requestPermission
import com.lordevio.ui.gallery.model.MediaItem
import com.lordevio.ui.gallery.model.MediaType
import com.lordevio.ui.gallery.widget.GalleryView
import fast.motion.app.R

/**
 * Picks one video for a pack page's preview and hands it to the callback. A fragment the system
 * recreates has no callback, so a pick there does nothing.
 */
@BackButton
@Layout(layout = R.layout.store_gallery_fragment)
class StoreGalleryFragment(private val onPicked: ((MediaItem) -> Unit)? = null) : BaseFragment() {

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val gallery = view.findViewById<GalleryView>(R.id.gallery)
        gallery.layoutManager = GridLayoutManager(context, resources.getInteger(R.integer.grid_gallery_count))
        requestPermission(Permission.Storage) {
            gallery.setupItemClick(MediaType.Video) { onPicked?.invoke(it) }
        }
    }
}
