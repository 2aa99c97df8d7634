package app.lordevio.item

import effects.EditorFilter
import effects.BeveledEffect

/**
 * Builder for Filter.Beveled; each call constructs a new BeveledEffect.
 */
object BeveledBuilder : () -> EditorFilter {
    override fun invoke() = BeveledEffect()
}
