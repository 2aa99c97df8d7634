/*
 * Singleton factory function: each call returns a new PosterizationEffect typed as EditorFilter.
 */
package app.lordevio.item

import effects.EditorFilter
import effects.PosterizationEffect

object PosterizationBuilder : () -> EditorFilter {
    override fun invoke() = PosterizationEffect()
}
