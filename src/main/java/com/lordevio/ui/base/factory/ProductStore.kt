package com.lordevio.ui.base.factory

import com.android.billingclient.api.Purchase
import com.lordevio.core.items.PackItem
import com.lordevio.ui.base.data.preferences.OverridePreferences
import com.lordevio.ui.base.data.preferences.PurchasePreferences
import com.lordevio.ui.base.data.preferences.RewardedPreferences
import com.lordevio.ui.edit.player.property.ToolsProcessingData
import javax.inject.Inject

/**
 * What the user owns and what the store sells, as BillingManager last heard it. Everything lives in
 * the preferences and is read on each call, so all instances agree.
 */
class ProductStore @Inject internal constructor(
    private val purchasePreferences: PurchasePreferences,
    private val overridePreferences: OverridePreferences,
    private val rewardedPreferences: RewardedPreferences
) {

    // Events name the price set by the year plan on sale, the default choice
    val priceId: String get() = SkuCatalog.year.sku

    fun isReady() = BillingManager.isReady

    // Goes by the store's answer alone: no override may stand in for a purchase
    fun isSkuPurchased(sku: String): Boolean = purchasePreferences.isPurchased(sku)

    // No product means nothing to buy, as for a font outside any pack
    fun isPurchased(product: InAppProduct?): Boolean =
        product == null || product.getSkus().any(::isSkuPurchased)

    fun isProductPurchased(product: InAppProduct) = isPurchased(product)

    fun isPurchased(item: PackItem) = isUnlocked(item)

    fun isPro() = isPurchased(SkuCatalog.pro)

    fun isPremium() = isPro()

    // The reminders lead to the premium screen, so a paid pro plan is the session that silences them
    fun isActive() = isPro()

    // The store lists a product once it has sent its price
    fun isAvailable(product: InAppProduct) = priceOf(product).isNotBlank()

    fun getPrice(sku: String) = purchasePreferences.getPrice(sku)

    fun priceOf(product: InAppProduct) = getPrice(product.sku)

    fun price(product: InAppProduct) = priceOf(product)

    fun sync() = BillingManager.refresh()

    fun isUnlocked(item: PackItem) = isPro() || item.isAvailable || rewardedPreferences.isUnlocked(item)

    fun unlock(item: PackItem) = rewardedPreferences.unlock(item)

    fun unlockWatermark() = rewardedPreferences.unlockWatermark()

    fun isWatermarkRequired() =
        !isPro() && !isPurchased(SkuCatalog.watermark) && !rewardedPreferences.isWatermarkUnlocked()

    // A rewarded unlock lasts one export: the finished project gives back what it used
    fun applyToolsData(data: ToolsProcessingData) {
        data.filters.forEach { rewardedPreferences.lock(it.value) }
        rewardedPreferences.lockWatermark()
    }

    internal fun tokenOf(sku: String) = purchasePreferences.getToken(sku)

    // The store's answer replaces the stored one for every SKU it or the catalogue knows
    internal fun savePurchases(purchases: List<Purchase>) {
        val owned = purchases.filter { it.purchaseState == Purchase.PurchaseState.PURCHASED }
        owned.forEach { purchasePreferences.setToken(it.sku, it.purchaseToken) }
        val ownedSkus = owned.map { it.sku }
        val skus = SkuCatalog.pro.getSkus() + SkuCatalog.getInAppSkus() + ownedSkus
        for (sku in skus.distinct()) {
            val isOwned = sku in ownedSkus
            if (purchasePreferences.isPurchased(sku) != isOwned) purchasePreferences.setPurchased(sku, isOwned)
        }
    }

    internal fun savePrice(sku: String, price: String, amountMicros: Long) {
        purchasePreferences.setPrice(sku, price)
        purchasePreferences.setAmount(sku, amountMicros)
    }
}

// Function forms of the premium checks, as the store widgets import them
fun isPremium(store: ProductStore) = store.isPremium()

fun isPro(store: ProductStore) = store.isPro()
