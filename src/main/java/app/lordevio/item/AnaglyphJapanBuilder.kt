package app.lordevio.item

import effects.EditorFilter
import effects.AnaglyphJapanEffect

/**
 * Builder for Filter.AnaglyphJapan; each call constructs a new AnaglyphJapanEffect.
 */
object AnaglyphJapanBuilder : () -> EditorFilter {
    override fun invoke() = AnaglyphJapanEffect()
}
