/*
 * Singleton factory function: each call returns a new GloomyEffect typed as EditorFilter.
 */
package app.lordevio.item

import effects.EditorFilter
import effects.GloomyEffect

object GloomyBuilder : () -> EditorFilter {
    override fun invoke() = GloomyEffect()
}
