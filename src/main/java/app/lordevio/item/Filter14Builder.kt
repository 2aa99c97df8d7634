/*
 * Singleton factory function: each call returns a new Filter14Effect typed as EditorFilter.
 */
package app.lordevio.item

import effects.EditorFilter
import effects.Filter14Effect

object Filter14Builder : () -> EditorFilter {
    override fun invoke() = Filter14Effect()
}
