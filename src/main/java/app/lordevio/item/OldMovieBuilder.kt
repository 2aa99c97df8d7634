/*
 * Singleton factory function: each call returns a new OldMovieEffect typed as EditorFilter.
 */
package app.lordevio.item

import effects.EditorFilter
import effects.OldMovieEffect

object OldMovieBuilder : () -> EditorFilter {
    override fun invoke() = OldMovieEffect()
}
