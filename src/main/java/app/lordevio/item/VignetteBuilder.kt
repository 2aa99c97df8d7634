package app.lordevio.item

import effects.EditorFilter
import effects.VignetteEffect

/**
 * Builder for Filter.Vignette; each call constructs a new VignetteEffect.
 */
object VignetteBuilder : () -> EditorFilter {
    override fun invoke() = VignetteEffect()
}
