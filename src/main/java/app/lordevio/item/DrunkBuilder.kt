package app.lordevio.item

import effects.EditorFilter
import effects.DrunkEffect

/**
 * Builder for Filter.Drunk; each call constructs a new DrunkEffect.
 */
object DrunkBuilder : () -> EditorFilter {
    override fun invoke() = DrunkEffect()
}
