package com.lordevio.ui.base.factory

import com.lordevio.core.items.FilterPack
import com.lordevio.core.items.FontPack
import com.lordevio.ui.base.factory.switchmap.ProductSet

/**
 * The plans of this flavour (ProductSet) and the products of the packs. Callers name the same
 * product in several ways; the short functions below are their names for it.
 */
object SkuCatalog {
    private val products = ProductSet.create()

    val month: InAppProduct = products.getMonthly()

    val year: InAppProduct = products.getYearly()

    val forever: InAppProduct = products.getLifetime()

    val watermark: InAppProduct = products.getWatermark()

    // Owning any plan makes the user pro. In the mini store its first SKU stands for "open the
    // pro screen" rather than for a purchase.
    val pro = InAppProduct(*(month.getSkus() + year.getSkus() + forever.getSkus()).toTypedArray())

    fun product(id: String) = InAppProduct(id)

    fun fromId(id: String) = product(id)

    fun getMonthly() = month

    fun getYearly() = year

    fun getLifetime() = forever

    fun yearSubscription() = year

    // A monthly subscriber who buys the year has the month replaced
    fun replaceableSubscription() = month

    fun proSku() = pro

    fun premiumSku() = pro

    fun watermarkSku() = watermark

    fun removeWatermark() = watermark.sku

    fun getSubscriptionSkus() = month.getSkus() + year.getSkus()

    // Single purchases outside the plans: the watermark and the packs
    fun getInAppSkus(): List<String> = watermark.getSkus() +
        FilterPack.values().flatMap { it.inApp.getSkus() } +
        FontPack.values().flatMap { it.inApp.getSkus() }
}
