/*
 * Singleton factory function: each call returns a new VioletEffect typed as EditorFilter.
 */
package app.lordevio.item

import effects.EditorFilter
import effects.VioletEffect

object VioletBuilder : () -> EditorFilter {
    override fun invoke() = VioletEffect()
}
