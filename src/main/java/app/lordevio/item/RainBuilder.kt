package app.lordevio.item

import effects.EditorFilter
import effects.RainEffect

/**
 * Builder for Filter.Rain; each call constructs a new RainEffect.
 */
object RainBuilder : () -> EditorFilter {
    override fun invoke() = RainEffect()
}
