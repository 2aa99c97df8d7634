/*
 * Singleton factory function: each call returns a new GrayscaleEffect typed as EditorFilter.
 */
package app.lordevio.item

import effects.EditorFilter
import effects.GrayscaleEffect

object GrayscaleBuilder : () -> EditorFilter {
    override fun invoke() = GrayscaleEffect()
}
