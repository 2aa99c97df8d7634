package app.lordevio.item

import effects.EditorFilter
import effects.OrangeTealEffect

/**
 * Builder for Filter.OrangeTeal; each call constructs a new OrangeTealEffect.
 */
object OrangeTealBuilder : () -> EditorFilter {
    override fun invoke() = OrangeTealEffect()
}
