/*
 * Singleton factory function: each call returns a new BwLightEffect typed as EditorFilter.
 */
package app.lordevio.item

import effects.BwLightEffect
import effects.EditorFilter

object BwLightBuilder : () -> EditorFilter {
    override fun invoke() = BwLightEffect()
}
