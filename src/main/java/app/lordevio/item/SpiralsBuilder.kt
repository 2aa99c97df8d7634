package app.lordevio.item

import effects.EditorFilter
import effects.SpiralsEffect

/**
 * Builder for Filter.Spirals; each call constructs a new SpiralsEffect.
 */
object SpiralsBuilder : () -> EditorFilter {
    override fun invoke() = SpiralsEffect()
}
