/*
 * Singleton factory function: each call returns a new Filter8Effect typed as EditorFilter.
 */
package app.lordevio.item

import effects.EditorFilter
import effects.Filter8Effect

object Filter8Builder : () -> EditorFilter {
    override fun invoke() = Filter8Effect()
}
