/*
 * Singleton factory function: each call returns a new Filter9Effect typed as EditorFilter.
 */
package app.lordevio.item

import effects.EditorFilter
import effects.Filter9Effect

object Filter9Builder : () -> EditorFilter {
    override fun invoke() = Filter9Effect()
}
