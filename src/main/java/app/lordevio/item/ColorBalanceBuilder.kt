/*
 * Singleton factory function: each call returns a new ColorBalanceEffect typed as EditorFilter.
 */
package app.lordevio.item

import effects.ColorBalanceEffect
import effects.EditorFilter

object ColorBalanceBuilder : () -> EditorFilter {
    override fun invoke() = ColorBalanceEffect()
}
