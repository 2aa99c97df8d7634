/*
 * Singleton factory function: each call returns a new Filter2Effect typed as EditorFilter.
 */
package app.lordevio.item

import effects.EditorFilter
import effects.Filter2Effect

object Filter2Builder : () -> EditorFilter {
    override fun invoke() = Filter2Effect()
}
