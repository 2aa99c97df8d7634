/*
 * Singleton factory function: each call returns a new FrostedGlassEffect typed as EditorFilter.
 */
package app.lordevio.item

import effects.EditorFilter
import effects.FrostedGlassEffect

object FrostedGlassBuilder : () -> EditorFilter {
    override fun invoke() = FrostedGlassEffect()
}
