package app.lordevio.item

import effects.EditorFilter
import effects.AzulEffect

/**
 * Builder for Filter.Azul; each call constructs a new AzulEffect.
 */
object AzulBuilder : () -> EditorFilter {
    override fun invoke() = AzulEffect()
}
