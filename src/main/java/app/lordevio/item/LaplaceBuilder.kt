/*
 * Singleton factory function: each call returns a new LaplaceEffect typed as EditorFilter.
 */
package app.lordevio.item

import effects.EditorFilter
import effects.LaplaceEffect

object LaplaceBuilder : () -> EditorFilter {
    override fun invoke() = LaplaceEffect()
}
