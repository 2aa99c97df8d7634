package app.lordevio.item

import effects.EditorFilter
import effects.FixedToneEffect

/**
 * Builder for Filter.FixedTone; each call constructs a new FixedToneEffect.
 */
object FixedToneBuilder : () -> EditorFilter {
    override fun invoke() = FixedToneEffect()
}
