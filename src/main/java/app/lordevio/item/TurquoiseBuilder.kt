package app.lordevio.item

import effects.EditorFilter
import effects.TurquoiseEffect

/**
 * Builder for Filter.Turquoise; each call constructs a new TurquoiseEffect.
 */
object TurquoiseBuilder : () -> EditorFilter {
    override fun invoke() = TurquoiseEffect()
}
