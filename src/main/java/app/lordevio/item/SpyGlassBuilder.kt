/*
 * Singleton factory function: each call returns a new SpyGlassEffect typed as EditorFilter.
 */
package app.lordevio.item

import effects.EditorFilter
import effects.SpyGlassEffect

object SpyGlassBuilder : () -> EditorFilter {
    override fun invoke() = SpyGlassEffect()
}
