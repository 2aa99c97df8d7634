package app.lordevio.item

import effects.EditorFilter
import effects.ReptileEffect

/**
 * Builder for Filter.Reptile; each call constructs a new ReptileEffect.
 */
object ReptileBuilder : () -> EditorFilter {
    override fun invoke() = ReptileEffect()
}
