package app.lordevio.item

import effects.EditorFilter
import effects.LowQualityEffect

/**
 * Builder for Filter.LowQuality; each call constructs a new LowQualityEffect.
 */
object LowQualityBuilder : () -> EditorFilter {
    override fun invoke() = LowQualityEffect()
}
