/*
 * Singleton factory function: each call returns a new PixelationEffect typed as EditorFilter.
 */
package app.lordevio.item

import effects.EditorFilter
import effects.PixelationEffect

object PixelationBuilder : () -> EditorFilter {
    override fun invoke() = PixelationEffect()
}
