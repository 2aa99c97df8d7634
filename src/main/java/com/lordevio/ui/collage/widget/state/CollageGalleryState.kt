package com.lordevio.ui.collage.widget.state

import android.os.Parcelable
import com.lordevio.ui.gallery.model.MediaItem
import kotlinx.android.parcel.Parcelize

/**
 * The collage picker's selection in pick order and its loop flag.
 */
@Parcelize
data class CollageGalleryState(
    val items: List<MediaItem> = emptyList(),
    val isLoop: Boolean = false
) : Parcelable {

    // The router reads the selection and the loop flag under these names
    fun mediaItems(): List<MediaItem> = items

    fun isSelectable(): Boolean = isLoop
}
