package com.lordevio.ui.collage.widget.models

import android.os.Parcelable
import com.lordevio.ui.gallery.model.MediaItem
import kotlinx.android.parcel.Parcelize
import java.util.UUID

/**
 * One collage cell: the picked picture or video and how it is zoomed and panned in its cell.
 * The id keeps two cells of the same media apart.
 */
@Parcelize
data class CellModel(
    val media: MediaItem,
    val id: String = UUID.randomUUID().toString(),
    var scale: Float = 1f,
    var offsetX: Float = 0f,
    var offsetY: Float = 0f
) : Parcelable
