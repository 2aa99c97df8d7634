package app.lordevio.item

import effects.EditorFilter
import effects.GlitchEffect

/**
 * Builder for Filter.Glitch; each call constructs a new GlitchEffect.
 */
object GlitchBuilder : () -> EditorFilter {
    override fun invoke() = GlitchEffect()
}
