/*
 * Records purchase times per SKU under the "payment_" prefix and derives a subscription status
 * label from them and from live ownership checks on App.billing(). recordPurchase stores first and
 * last times for purchased items only and clears the cached label, which getSubscriptionStatus
 * otherwise computes once and reuses. The label checks monthly, yearly, lifetime and single in-app
 * ownership in that order. When none of these is owned, stored times choose the canceled or trial
 * label.
 */
package com.lordevio.ui.base.data.preferences

import javax.inject.Inject
import android.content.SharedPreferences
import com.android.billingclient.api.Purchase
import com.lordevio.ui.App
import com.lordevio.ui.base.factory.InAppProduct
import com.lordevio.ui.base.factory.SkuCatalog
import java.util.concurrent.TimeUnit

class PaymentPreferences @Inject constructor(preferences: SharedPreferences) : BasePreferences(preferences) {
    /**
     * The last computed label; null means the next getSubscriptionStatus call recomputes it.
     */
    private var cachedStatus: String? = null
    override val prefix = "payment_"

    private fun getFirstTime(inAppProduct: InAppProduct): Long? {
        return readTimeFor("first_time_", inAppProduct)
    }

    private fun getLastTime(inAppProduct: InAppProduct): Long? {
        return readTimeFor("last_time_", inAppProduct)
    }

    /**
     * Returns the stored time of the first SKU of the product, in getSkus order, that has one; -1
     * marks an unset key.
     */
    private fun readTimeFor(keyPref: String, product: InAppProduct): Long? {
        for (sku in product.getSkus()) {
            val time = getLong(keyPref + sku, -1)
            if (time != -1L) return time
        }
        return null
    }

    fun recordPurchases(purchases: List<Purchase>) {
        purchases.forEach(::recordPurchase)
    }

    fun recordPurchase(purchase: Purchase) {
        // Other purchase states store no times but still clear the cache.
        if (purchase.purchaseState == Purchase.PurchaseState.PURCHASED) {
            recordFirstPurchase(purchase)
            recordLastPurchase(purchase)
        }
        resetCache()
    }

    private fun resetCache() {
        cachedStatus = null
    }

    fun getSubscriptionStatus(): String {
        if (cachedStatus != null) {
            return cachedStatus!!
        }
        val billing = App.billing()
        val monthly = SkuCatalog.getMonthly()
        val yearly = SkuCatalog.getYearly()
        val lifetime = SkuCatalog.getLifetime()
        if (billing.isProductPurchased(monthly)) {
            cachedStatus = "monthly"
            return "monthly"
        }
        // A recorded monthly time without current monthly ownership gives "canceled monthly"; this
        // label is the fallback if no later check returns.
        var subscriptionStatus = if (getLastTime(monthly) != null) "canceled monthly" else "free"

        val firstY = getFirstTime(yearly)
        val lastY = getLastTime(yearly)
        val now = System.currentTimeMillis()
        val trialLength = TimeUnit.DAYS.toMillis(7)
        // A single yearly purchase younger than the trial length counts as a trial
        if (billing.isProductPurchased(yearly)) {
            // Example: first and last yearly times are both T and now is T + 3 days, which gives
            // "trial yearly". At T + 8 days, or once a later purchase time has replaced the last
            // time, it gives "yearly".
            cachedStatus = if (firstY != null && lastY != null && firstY == lastY && now < firstY + trialLength) {
                "trial yearly"
            } else {
                "yearly"
            }
            return cachedStatus!!
        }
        // Runs the same trial test when yearly is not owned and can override "canceled monthly";
        // lifetime or in-app ownership below still takes precedence.
        if (firstY != null && lastY != null) {
            subscriptionStatus = if (firstY == lastY && now < firstY + trialLength) {
                "canceled trial"
            } else {
                "canceled yearly"
            }
        }
        if (billing.isProductPurchased(lifetime)) {
            cachedStatus = "forever"
            return "forever"
        }
        for (single in SkuCatalog.getInAppSkus()) {
            if (billing.isSkuPurchased(single)) {
                cachedStatus = "in-app"
                return "in-app"
            }
        }
        cachedStatus = subscriptionStatus
        return subscriptionStatus
    }

    private fun recordFirstPurchase(purchase: Purchase) {
        // Only the first recorded time is kept for a SKU; later calls for that SKU leave it
        // unchanged.
        if (!contains("first_time_" + purchase.sku)) {
            putLong("first_time_" + purchase.sku, purchase.purchaseTime)
            resetCache()
        }
    }

    private fun recordLastPurchase(purchase: Purchase) {
        // Always overwritten, so it holds the time of the most recently recorded purchase of this
        // SKU.
        putLong("last_time_" + purchase.sku, purchase.purchaseTime)
        resetCache()
    }
}
