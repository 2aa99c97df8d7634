/*
 * Singleton factory function: each call returns a new HazeEffect typed as EditorFilter.
 */
package app.lordevio.item

import effects.EditorFilter
import effects.HazeEffect

object HazeBuilder : () -> EditorFilter {
    override fun invoke() = HazeEffect()
}
