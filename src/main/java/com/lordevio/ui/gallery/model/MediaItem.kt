package com.lordevio.ui.gallery.model

import android.net.Uri
import android.os.Parcelable
import kotlinx.android.parcel.Parcelize

enum class MediaType {
    Image, Video
}

/**
 * One picture or video of the device's gallery; duration in ms, 0 for a picture.
 */
@Parcelize
data class MediaItem(
    val uri: Uri,
    val duration: Long = 0L,
    val type: MediaType = MediaType.Video
) : Parcelable
