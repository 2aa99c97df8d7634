package app.lordevio.item

import effects.EditorFilter
import effects.BinaryGlitchEffect

/**
 * Builder for Filter.BinaryGlitch; each call constructs a new BinaryGlitchEffect.
 */
object BinaryGlitchBuilder : () -> EditorFilter {
    override fun invoke() = BinaryGlitchEffect()
}
