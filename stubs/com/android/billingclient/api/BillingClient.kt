// Stand-in for Play billing's client (not served here). It answers unpaid: it connects at once,
// owns nothing, lists no product and never opens a purchase screen. Only a test may fill
// ownedSkus; nothing in the app writes it.
package com.android.billingclient.api

import android.app.Activity
import android.content.Context

class BillingClient private constructor() {

    object BillingResponseCode {
        const val OK = 0
        const val USER_CANCELED = 1
        const val SERVICE_UNAVAILABLE = 2
        const val BILLING_UNAVAILABLE = 3
        const val ITEM_ALREADY_OWNED = 7
    }

    object SkuType {
        const val INAPP = "inapp"
        const val SUBS = "subs"
    }

    var isReady = false
        private set

    fun startConnection(listener: BillingClientStateListener) {
        isReady = true
        listener.onBillingSetupFinished(BillingResult(BillingResponseCode.OK))
    }

    // Owned SKUs come back from the in-app query only, so each is reported once
    fun queryPurchases(type: String): Purchase.PurchasesResult {
        val purchases = if (type == SkuType.INAPP) ownedSkus.map { Purchase(it) } else emptyList()
        return Purchase.PurchasesResult(BillingResult(BillingResponseCode.OK), purchases)
    }

    // There is no store to ask
    fun querySkuDetailsAsync(params: SkuDetailsParams, listener: SkuDetailsResponseListener) {
        listener.onSkuDetailsResponse(BillingResult(BillingResponseCode.SERVICE_UNAVAILABLE), null)
    }

    fun launchBillingFlow(activity: Activity, params: BillingFlowParams): BillingResult =
        BillingResult(BillingResponseCode.BILLING_UNAVAILABLE)

    fun acknowledgePurchase(params: AcknowledgePurchaseParams, listener: AcknowledgePurchaseResponseListener) {
        listener.onAcknowledgePurchaseResponse(BillingResult(BillingResponseCode.OK))
    }

    // No purchase ever completes, so the purchases listener is never called
    class Builder internal constructor() {
        fun setListener(listener: PurchasesUpdatedListener) = this

        fun enablePendingPurchases() = this

        fun build() = BillingClient()
    }

    companion object {
        /**
         * SKUs the user owns: empty unless a test adds to it.
         */
        @JvmField
        val ownedSkus: MutableSet<String> = linkedSetOf()

        @JvmStatic
        fun newBuilder(context: Context) = Builder()
    }
}

class BillingResult(val responseCode: Int)

interface BillingClientStateListener {
    fun onBillingSetupFinished(result: BillingResult)

    fun onBillingServiceDisconnected()
}

fun interface PurchasesUpdatedListener {
    fun onPurchasesUpdated(result: BillingResult, purchases: List<Purchase>?)
}

fun interface SkuDetailsResponseListener {
    fun onSkuDetailsResponse(result: BillingResult, details: List<SkuDetails>?)
}

fun interface AcknowledgePurchaseResponseListener {
    fun onAcknowledgePurchaseResponse(result: BillingResult)
}
