/*
 * Null-object StorePack: it has no items, a zero count, a blank title, is never available and has
 * no product, and it shows the cross-promo banner.
 */
package com.lordevio.core.items

import com.lordevio.ui.base.factory.InAppProduct
import fast.motion.app.R

object EmptyPack : StorePack<PackItem> {
    override val items: List<PackItem> get() = emptyList()
    override val count: Int = 0
    override val ordinal: Int = 0
    override val title: String = ""
    override val isAvailable: Boolean = false
    override val inApp: InAppProduct? = null
    override val storeImage: Int = R.drawable.main_cross_promo_banner
}
