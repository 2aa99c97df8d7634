package app.lordevio.item

import effects.EditorFilter
import effects.NightVisionEffect

/**
 * Builder for Filter.NightVision; each call constructs a new NightVisionEffect.
 */
object NightVisionBuilder : () -> EditorFilter {
    override fun invoke() = NightVisionEffect()
}
