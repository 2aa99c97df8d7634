package app.lordevio.item

import effects.EditorFilter
import effects.SmoothToneEffect

/**
 * Builder for Filter.SmoothTone; each call constructs a new SmoothToneEffect.
 */
object SmoothToneBuilder : () -> EditorFilter {
    override fun invoke() = SmoothToneEffect()
}
