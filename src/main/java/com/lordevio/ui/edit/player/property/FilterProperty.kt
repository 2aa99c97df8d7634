package com.lordevio.ui.edit.player.property

import com.lordevio.core.items.Filter
import effects.EditorFilter
import filter.FilterRange
import kotlinx.android.parcel.IgnoredOnParcel
import kotlinx.android.parcel.Parcelize

/**
 * A filter over start..end of the timeline, mixed in at intensity (0 to 1).
 */
@Parcelize
data class FilterProperty(
    override val value: Filter,
    override var start: Float = 0f,
    override var end: Float = 1f,
    var intensity: Float = 1f,
    override val id: Long = nextId()
) : Property<Filter>(), FilterRange {

    // The push topics read the filter under this name
    val filter: Filter get() = value

    // Built on first use and kept, so the player draws one effect (with its time) per property
    @IgnoredOnParcel
    private var built: EditorFilter? = null

    override val effect: EditorFilter
        get() = (built ?: value.builder().also { built = it }).also { it.intensity = intensity }

    val hasIntensity: Boolean get() = effect.hasIntensity
}
