/*
 * Singleton factory function: each call returns a new CrtEffect typed as EditorFilter.
 */
package app.lordevio.item

import effects.CrtEffect
import effects.EditorFilter

object CrtBuilder : () -> EditorFilter {
    override fun invoke() = CrtEffect()
}
