package app.lordevio.item

import effects.EditorFilter
import effects.FireEffect

/**
 * Builder for Filter.Fire; each call constructs a new FireEffect.
 */
object FireBuilder : () -> EditorFilter {
    override fun invoke() = FireEffect()
}
