package app.lordevio.item

import effects.EditorFilter
import effects.NoisyMirrorEffect

/**
 * Builder for Filter.NoisyMirror; each call constructs a new NoisyMirrorEffect.
 */
object NoisyMirrorBuilder : () -> EditorFilter {
    override fun invoke() = NoisyMirrorEffect()
}
