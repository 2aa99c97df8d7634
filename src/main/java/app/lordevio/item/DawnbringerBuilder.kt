/*
 * Singleton factory function: each call returns a new DawnbringerEffect typed as EditorFilter.
 */
package app.lordevio.item

import effects.DawnbringerEffect
import effects.EditorFilter

object DawnbringerBuilder : () -> EditorFilter {
    override fun invoke() = DawnbringerEffect()
}
