package com.lordevio.ui.edit.player.property

import filter.FilterRange
import filter.VideoFilter

/**
 * The filter the player draws: each range's effect over its part of the timeline (timeline ms
 * long), and over all of it the filter being tried from the items panel, if any.
 */
data class PreviewFilter(
    val ranges: List<FilterRange>,
    val timeline: Long,
    val preview: FilterProperty? = null
) : VideoFilter() {

    /**
     * The effect at position (0 to 1): the one being tried, else the latest range covering it.
     */
    fun filterAt(position: Float): VideoFilter? =
        preview?.effect ?: ranges.lastOrNull { position >= it.start && position <= it.end }?.effect

    // Only the selected range, so the one being edited is seen alone
    fun forRange(range: FilterRange) = PreviewFilter(listOf(range), timeline)

    fun withPreview(property: FilterProperty?) = copy(preview = property)
}
