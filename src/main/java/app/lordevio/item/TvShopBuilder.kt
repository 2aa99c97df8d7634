/*
 * Singleton factory function: each call returns a new TvShopEffect typed as EditorFilter.
 */
package app.lordevio.item

import effects.EditorFilter
import effects.TvShopEffect

object TvShopBuilder : () -> EditorFilter {
    override fun invoke() = TvShopEffect()
}
