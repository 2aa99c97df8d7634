/*
 * Singleton factory function: each call returns a new VerdeEffect typed as EditorFilter.
 */
package app.lordevio.item

import effects.EditorFilter
import effects.VerdeEffect

object VerdeBuilder : () -> EditorFilter {
    override fun invoke() = VerdeEffect()
}
