package app.lordevio.item

import effects.EditorFilter
import effects.MirrorTTBEffect

/**
 * Builder for Filter.MirrorTTB; each call constructs a new MirrorTTBEffect.
 */
object MirrorTTBBuilder : () -> EditorFilter {
    override fun invoke() = MirrorTTBEffect()
}
