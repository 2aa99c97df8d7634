package app.lordevio.item

import effects.EditorFilter
import effects.WispEffect

/**
 * Builder for Filter.Wisp; each call constructs a new WispEffect.
 */
object WispBuilder : () -> EditorFilter {
    override fun invoke() = WispEffect()
}
