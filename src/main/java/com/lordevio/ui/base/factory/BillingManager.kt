package com.lordevio.ui.base.factory

import android.app.Activity
import android.content.Context
import com.android.billingclient.api.AcknowledgePurchaseParams
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingClient.BillingResponseCode
import com.android.billingclient.api.BillingClient.SkuType
import com.android.billingclient.api.BillingClientStateListener
import com.android.billingclient.api.BillingFlowParams
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.PurchasesUpdatedListener
import com.android.billingclient.api.SkuDetails
import com.android.billingclient.api.SkuDetailsParams
import com.lordevio.ui.App

/**
 * The one connection to Play billing. It asks the store what the user owns and what the products
 * cost, keeps the answers through ProductStore and PaymentPreferences, and tells BillingObserver.
 */
object BillingManager : PurchasesUpdatedListener, BillingClientStateListener {

    private var client: BillingClient? = null
    private val details = mutableMapOf<String, SkuDetails>()

    // The SKU whose purchase screen is open, for the result
    private var pendingSku: String? = null

    // True once the owned purchases have been read on this connection
    var isReady = false
        private set

    fun addListener(listener: BillingListener) = BillingObserver.register(listener)

    fun removeListener(listener: BillingListener) = BillingObserver.unregister(listener)

    fun connect(context: Context) {
        if (client != null) return
        client = BillingClient.newBuilder(context.applicationContext)
            .setListener(this)
            .enablePendingPurchases()
            .build()
        client?.startConnection(this)
    }

    override fun onBillingSetupFinished(result: BillingResult) {
        if (result.responseCode == BillingResponseCode.OK) refresh()
    }

    // The next connect builds a new connection
    override fun onBillingServiceDisconnected() {
        client = null
        isReady = false
    }

    fun refresh() {
        val client = client?.takeIf { it.isReady } ?: return
        val purchases = listOf(SkuType.INAPP, SkuType.SUBS).flatMap { client.queryPurchases(it).purchasesList.orEmpty() }
        savePurchases(client, purchases)
        isReady = true
        queryDetails(client, SkuType.SUBS, SkuCatalog.getSubscriptionSkus())
        queryDetails(client, SkuType.INAPP, SkuCatalog.forever.getSkus() + SkuCatalog.getInAppSkus())
        BillingObserver.notifyPurchases()
    }

    private fun savePurchases(client: BillingClient, purchases: List<Purchase>) {
        App.sessionState.savePurchases(purchases)
        App.profilePrefs.recordPurchases(purchases)
        // Play refunds a purchase that is not acknowledged
        purchases.filter { it.purchaseState == Purchase.PurchaseState.PURCHASED && !it.isAcknowledged }.forEach {
            client.acknowledgePurchase(AcknowledgePurchaseParams.newBuilder().setPurchaseToken(it.purchaseToken).build()) {}
        }
    }

    private fun queryDetails(client: BillingClient, type: String, skus: List<String>) {
        val params = SkuDetailsParams.newBuilder().setSkusList(skus).setType(type).build()
        client.querySkuDetailsAsync(params) { result, list ->
            if (result.responseCode == BillingResponseCode.OK) {
                list.orEmpty().forEach {
                    details[it.sku] = it
                    App.sessionState.savePrice(it.sku, it.price, it.priceAmountMicros)
                }
                BillingObserver.notifyPrices()
            }
        }
    }

    /**
     * Opens the store's purchase screen. oldSku, when given, must be owned; its subscription is
     * replaced by the new one.
     */
    fun launch(activity: Activity, sku: String, oldSku: String?) {
        val client = client
        val skuDetails = details[sku]
        // Without the store's details of the SKU there is nothing to buy
        if (client == null || skuDetails == null) {
            BillingObserver.notifyFailed(sku)
            return
        }
        val params = BillingFlowParams.newBuilder().setSkuDetails(skuDetails)
        val token = oldSku?.let { App.sessionState.tokenOf(it) }
        if (oldSku != null && token != null) params.setOldSku(oldSku, token)
        pendingSku = sku
        val result = client.launchBillingFlow(activity, params.build())
        if (result.responseCode != BillingResponseCode.OK) onPurchasesUpdated(result, null)
    }

    override fun onPurchasesUpdated(result: BillingResult, purchases: List<Purchase>?) {
        val sku = pendingSku
        pendingSku = null
        when (result.responseCode) {
            BillingResponseCode.OK -> {
                // Reading everything again stores the new purchase with the rest
                refresh()
                purchases.orEmpty()
                    .filter { it.purchaseState == Purchase.PurchaseState.PURCHASED }
                    .forEach { BillingObserver.notifyPurchased(it.sku) }
            }
            BillingResponseCode.ITEM_ALREADY_OWNED -> {
                refresh()
                BillingObserver.notifyRestored(sku)
            }
            BillingResponseCode.USER_CANCELED -> BillingObserver.notifyCanceled(sku)
            else -> BillingObserver.notifyFailed(sku)
        }
    }
}
