package app.lordevio.item

import effects.EditorFilter
import effects.MirrorLTREffect

/**
 * Builder for Filter.MirrorLTR; each call constructs a new MirrorLTREffect.
 */
object MirrorLTRBuilder : () -> EditorFilter {
    override fun invoke() = MirrorLTREffect()
}
