package app.lordevio.item

import effects.EditorFilter
import effects.HalftoneEffect

/**
 * Builder for Filter.Halftone; each call constructs a new HalftoneEffect.
 */
object HalftoneBuilder : () -> EditorFilter {
    override fun invoke() = HalftoneEffect()
}
