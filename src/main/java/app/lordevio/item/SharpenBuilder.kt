package app.lordevio.item

import effects.EditorFilter
import effects.SharpenEffect

/**
 * Builder for Filter.Sharpen; each call constructs a new SharpenEffect.
 */
object SharpenBuilder : () -> EditorFilter {
    override fun invoke() = SharpenEffect()
}
