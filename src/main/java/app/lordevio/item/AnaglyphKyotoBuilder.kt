package app.lordevio.item

import effects.EditorFilter
import effects.AnaglyphKyotoEffect

/**
 * Builder for Filter.AnaglyphKyoto; each call constructs a new AnaglyphKyotoEffect.
 */
object AnaglyphKyotoBuilder : () -> EditorFilter {
    override fun invoke() = AnaglyphKyotoEffect()
}
