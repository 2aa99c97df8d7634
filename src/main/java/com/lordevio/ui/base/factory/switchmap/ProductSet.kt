/*
 * Describes one app flavor's purchasable products as four SKU groups: yearly, watermark, lifetime
 * and monthly. Implementations supply only the SKU arrays, and the default getters wrap each array
 * in an InAppProduct. create picks the implementation for AppFlavor.current().
 */
package com.lordevio.ui.base.factory.switchmap

import com.app.common.utils.AppFlavor
import com.lordevio.ui.base.factory.InAppProduct
import com.lordevio.ui.base.subscription.plans.CollageProducts
import com.lordevio.ui.base.subscription.plans.FastProducts
import com.lordevio.ui.base.subscription.plans.MusicProducts
import com.lordevio.ui.base.subscription.plans.ProProducts
import com.lordevio.ui.base.subscription.plans.ReverseProducts
import com.lordevio.ui.base.subscription.plans.SlowProducts
import com.lordevio.ui.base.subscription.plans.StopProducts

interface ProductSet {
    /**
     * The spread passes each array element to InAppProduct as a separate SKU argument.
     */
    fun getYearly(): InAppProduct = InAppProduct(*getYearlySkus())

    fun getYearlySkus(): Array<String>

    fun getWatermark(): InAppProduct = InAppProduct(*getWatermarkSkus())

    fun getWatermarkSkus(): Array<String>

    fun getLifetime(): InAppProduct = InAppProduct(*getLifetimeSkus())

    fun getLifetimeSkus(): Array<String>

    fun getMonthly(): InAppProduct = InAppProduct(*getMonthlySkus())

    fun getMonthlySkus(): Array<String>

    companion object {
        // Picks the product set that belongs to the current app flavor
        fun create(): ProductSet = when (AppFlavor.current()) {
            // World and China share one set. The when lists every type with no else branch, so a
            // new AppFlavor.Type stops compilation until it is mapped here.
            AppFlavor.Type.World, AppFlavor.Type.China -> ProProducts()
            AppFlavor.Type.Slow -> SlowProducts()
            AppFlavor.Type.Reverse -> ReverseProducts()
            AppFlavor.Type.Fast -> FastProducts()
            AppFlavor.Type.Stop -> StopProducts()
            AppFlavor.Type.Music -> MusicProducts()
            AppFlavor.Type.Collage -> CollageProducts()
        }
    }
}
