package app.lordevio.item

import effects.EditorFilter
import effects.AnaglyphTokyoEffect

/**
 * Builder for Filter.AnaglyphTokyo; each call constructs a new AnaglyphTokyoEffect.
 */
object AnaglyphTokyoBuilder : () -> EditorFilter {
    override fun invoke() = AnaglyphTokyoEffect()
}
