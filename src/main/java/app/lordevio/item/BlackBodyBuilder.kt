package app.lordevio.item

import effects.EditorFilter
import effects.BlackBodyEffect

/**
 * Builder for Filter.BlackBody; each call constructs a new BlackBodyEffect.
 */
object BlackBodyBuilder : () -> EditorFilter {
    override fun invoke() = BlackBodyEffect()
}
