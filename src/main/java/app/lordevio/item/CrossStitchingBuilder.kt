package app.lordevio.item

import effects.EditorFilter
import effects.CrossStitchingEffect

/**
 * Builder for Filter.CrossStitching; each call constructs a new CrossStitchingEffect.
 */
object CrossStitchingBuilder : () -> EditorFilter {
    override fun invoke() = CrossStitchingEffect()
}
