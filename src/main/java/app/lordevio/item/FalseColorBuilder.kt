package app.lordevio.item

import effects.EditorFilter
import effects.FalseColorEffect

/**
 * Builder for Filter.FalseColor; each call constructs a new FalseColorEffect.
 */
object FalseColorBuilder : () -> EditorFilter {
    override fun invoke() = FalseColorEffect()
}
