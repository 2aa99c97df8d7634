package com.lordevio.ui.edit.player.property

import android.os.Parcelable
import kotlinx.android.parcel.Parcelize

/**
 * What the tools editor hands to processing: the timed properties, the colour adjustment, whether
 * to add the watermark or drop the sound, and the size of the preview surface the overlays were
 * placed on.
 */
@Parcelize
data class ToolsProcessingData(
    val colorAdjust: ColorAdjustProperty?,
    val properties: List<Property<*>>,
    val watermark: Boolean,
    val muted: Boolean,
    val surfaceWidth: Int,
    val surfaceHeight: Int
) : Parcelable {

    val filters: List<FilterProperty> get() = properties.filterIsInstance<FilterProperty>()
    val stickers: List<StickerProperty> get() = properties.filterIsInstance<StickerProperty>()
    val tracks: List<TrackProperty> get() = properties.filterIsInstance<TrackProperty>()
    val texts: List<TextProperty> get() = properties.filterIsInstance<TextProperty>()

    // Nothing for processing to do: the source is the result as it is
    fun isEmpty() = properties.isEmpty() && colorAdjust == null && !watermark && !muted
}
