package com.lordevio.ui.base.factory

import android.app.Activity
import com.lordevio.ui.App

/**
 * An activity's way to the store: bind connects billing, purchase and subscribe open the store's
 * purchase screen. The results reach the BillingObserver listeners.
 */
class InAppManager(private val billing: BillingManager) {

    fun bind(activity: Activity) {
        billing.connect(activity)
    }

    // The second product is replaced only when one of its SKUs is owned, e.g. a month subscription
    // when the year is bought
    fun purchase(activity: Activity, inApp: InAppProduct, second: InAppProduct?) {
        val old = second?.getSkus()?.firstOrNull { App.sessionState.isSkuPurchased(it) }
        billing.launch(activity, inApp.sku, old)
    }

    fun subscribe(activity: Activity, sku: String, offer: String?) {
        billing.launch(activity, sku, offer?.takeIf { App.sessionState.isSkuPurchased(it) })
    }

    companion object {
        val isPremium: Boolean get() = App.sessionState.isPremium()
    }
}
