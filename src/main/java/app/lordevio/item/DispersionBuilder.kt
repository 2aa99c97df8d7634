/*
 * Singleton factory function: each call returns a new DispersionEffect typed as EditorFilter.
 */
package app.lordevio.item

import effects.DispersionEffect
import effects.EditorFilter

object DispersionBuilder : () -> EditorFilter {
    override fun invoke() = DispersionEffect()
}
