package app.lordevio.item

import effects.EditorFilter
import effects.ThermalEffect

/**
 * Builder for Filter.Thermal; each call constructs a new ThermalEffect.
 */
object ThermalBuilder : () -> EditorFilter {
    override fun invoke() = ThermalEffect()
}
