package com.lordevio.ui.collage.provider

import android.graphics.RectF
import android.os.Parcelable
import kotlinx.android.parcel.Parcelize

/**
 * A collage layout: one rectangle per cell in unit coordinates (0..1 of the collage's width and
 * height), in the order the cells are filled.
 */
@Parcelize
data class Grid(val cells: List<RectF>) : Parcelable
