package app.lordevio.item

import effects.EditorFilter
import effects.SolarizationEffect

/**
 * Builder for Filter.Solarization; each call constructs a new SolarizationEffect.
 */
object SolarizationBuilder : () -> EditorFilter {
    override fun invoke() = SolarizationEffect()
}
