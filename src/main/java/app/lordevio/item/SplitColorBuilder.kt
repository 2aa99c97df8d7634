/*
 * Singleton factory function: each call returns a new SplitColorEffect typed as EditorFilter.
 */
package app.lordevio.item

import effects.EditorFilter
import effects.SplitColorEffect

object SplitColorBuilder : () -> EditorFilter {
    override fun invoke() = SplitColorEffect()
}
