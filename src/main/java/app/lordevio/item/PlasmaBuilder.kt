package app.lordevio.item

import effects.EditorFilter
import effects.PlasmaEffect

/**
 * Builder for Filter.Plasma; each call constructs a new PlasmaEffect.
 */
object PlasmaBuilder : () -> EditorFilter {
    override fun invoke() = PlasmaEffect()
}
