package app.lordevio.item

import effects.EditorFilter
import effects.HolaEffect

/**
 * Builder for Filter.Hola; each call constructs a new HolaEffect.
 */
object HolaBuilder : () -> EditorFilter {
    override fun invoke() = HolaEffect()
}
