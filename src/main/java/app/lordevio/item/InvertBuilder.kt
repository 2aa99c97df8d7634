package app.lordevio.item

import effects.EditorFilter
import effects.InvertEffect

/**
 * Builder for Filter.Invert; each call constructs a new InvertEffect.
 */
object InvertBuilder : () -> EditorFilter {
    override fun invoke() = InvertEffect()
}
