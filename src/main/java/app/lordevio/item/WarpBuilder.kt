package app.lordevio.item

import effects.EditorFilter
import effects.WarpEffect

/**
 * Builder for Filter.Warp; each call constructs a new WarpEffect.
 */
object WarpBuilder : () -> EditorFilter {
    override fun invoke() = WarpEffect()
}
