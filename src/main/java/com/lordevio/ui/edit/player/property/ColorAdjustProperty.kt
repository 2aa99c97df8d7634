package com.lordevio.ui.edit.player.property

import android.os.Parcelable
import kotlinx.android.parcel.Parcelize

/**
 * The colour adjustment of the whole video: brightness -1..1 (0 unchanged), contrast and
 * saturation 0..2 (1 unchanged).
 */
@Parcelize
data class ColorAdjustProperty(
    val contrast: Float,
    val saturation: Float,
    val brightness: Float
) : Parcelable
