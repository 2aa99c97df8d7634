/*
 * Singleton factory function: each call returns a new AnaglyphColdNightEffect typed as
 * EditorFilter.
 */
package app.lordevio.item

import effects.AnaglyphColdNightEffect
import effects.EditorFilter

object AnaglyphColdNightBuilder : () -> EditorFilter {
    override fun invoke() = AnaglyphColdNightEffect()
}
