package app.lordevio.item

import effects.EditorFilter
import effects.GoFastEffect

/**
 * Builder for Filter.GoFast; each call constructs a new GoFastEffect.
 */
object GoFastBuilder : () -> EditorFilter {
    override fun invoke() = GoFastEffect()
}
