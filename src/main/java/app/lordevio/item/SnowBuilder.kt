package app.lordevio.item

import effects.EditorFilter
import effects.SnowEffect

/**
 * Builder for Filter.Snow; each call constructs a new SnowEffect.
 */
object SnowBuilder : () -> EditorFilter {
    override fun invoke() = SnowEffect()
}
