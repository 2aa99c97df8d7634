package com.lordevio.ui.collage.widget.state

import android.graphics.Color
import android.os.Parcelable
import com.lordevio.ui.collage.provider.Grid
import com.lordevio.ui.collage.widget.models.CellModel
import com.lordevio.ui.collage.widget.preview.CollageBackground
import kotlinx.android.parcel.Parcelize

/**
 * What the collage screen shows: the cells, the loop flag the gallery passed on as selectable,
 * and the look the user chose. A null grid means the first grid for the cell count.
 */
@Parcelize
data class CollageState(
    val images: List<CellModel> = emptyList(),
    val selectable: Boolean = false,
    val radius: Float = 0f,
    val distance: Float = 0f,
    val background: CollageBackground = CollageBackground(color = Color.WHITE),
    val grid: Grid? = null
) : Parcelable
