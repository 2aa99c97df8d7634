/*
 * Singleton factory function: each call returns a new SepiaEffect typed as EditorFilter.
 */
package app.lordevio.item

import effects.EditorFilter
import effects.SepiaEffect

object SepiaBuilder : () -> EditorFilter {
    override fun invoke() = SepiaEffect()
}
