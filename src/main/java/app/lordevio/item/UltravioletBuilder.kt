package app.lordevio.item

import effects.EditorFilter
import effects.UltravioletEffect

/**
 * Builder for Filter.Ultraviolet; each call constructs a new UltravioletEffect.
 */
object UltravioletBuilder : () -> EditorFilter {
    override fun invoke() = UltravioletEffect()
}
