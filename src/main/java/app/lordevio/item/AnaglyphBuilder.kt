package app.lordevio.item

import effects.EditorFilter
import effects.AnaglyphEffect

/**
 * Builder for Filter.Anaglyph; each call constructs a new AnaglyphEffect.
 */
object AnaglyphBuilder : () -> EditorFilter {
    override fun invoke() = AnaglyphEffect()
}
