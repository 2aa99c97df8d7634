package app.lordevio.item

import effects.EditorFilter
import effects.FisheyeEffect

/**
 * Builder for Filter.Fisheye; each call constructs a new FisheyeEffect.
 */
object FisheyeBuilder : () -> EditorFilter {
    override fun invoke() = FisheyeEffect()
}
