package app.lordevio.item

import effects.EditorFilter
import effects.BleachEffect

/**
 * Builder for Filter.Bleach; each call constructs a new BleachEffect.
 */
object BleachBuilder : () -> EditorFilter {
    override fun invoke() = BleachEffect()
}
