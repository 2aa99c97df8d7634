package app.lordevio.item

import effects.EditorFilter
import effects.AnaglyphFujiEffect

/**
 * Builder for Filter.AnaglyphFuji; each call constructs a new AnaglyphFujiEffect.
 */
object AnaglyphFujiBuilder : () -> EditorFilter {
    override fun invoke() = AnaglyphFujiEffect()
}
