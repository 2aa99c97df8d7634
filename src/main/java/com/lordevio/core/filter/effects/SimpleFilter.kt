package com.lordevio.core.filter.effects

/**
 * Leaves the picture as it is: the filter of Filter.Original, so there is nothing to weaken.
 */
class SimpleFilter : BaseFilter() {
    override val hasIntensity: Boolean get() = false
}
