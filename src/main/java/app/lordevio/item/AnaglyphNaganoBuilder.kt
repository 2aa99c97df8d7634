package app.lordevio.item

import effects.EditorFilter
import effects.AnaglyphNaganoEffect

/**
 * Builder for Filter.AnaglyphNagano; each call constructs a new AnaglyphNaganoEffect.
 */
object AnaglyphNaganoBuilder : () -> EditorFilter {
    override fun invoke() = AnaglyphNaganoEffect()
}
