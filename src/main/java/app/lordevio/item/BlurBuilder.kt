package app.lordevio.item

import effects.EditorFilter
import effects.BlurEffect

/**
 * Builder for Filter.Blur; each call constructs a new BlurEffect.
 */
object BlurBuilder : () -> EditorFilter {
    override fun invoke() = BlurEffect()
}
