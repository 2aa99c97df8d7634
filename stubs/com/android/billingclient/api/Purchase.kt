// Stand-in for Play billing's Purchase (not served here): made only by the BillingClient
// stand-in, for the SKUs a test says are owned.
package com.android.billingclient.api

class Purchase internal constructor(val sku: String) {
    val purchaseState: Int = PurchaseState.PURCHASED
    val purchaseTime: Long = System.currentTimeMillis()
    val purchaseToken: String = "owned:$sku"
    val isAcknowledged: Boolean = true

    object PurchaseState {
        const val PURCHASED = 1
    }

    class PurchasesResult(val billingResult: BillingResult, val purchasesList: List<Purchase>?)
}
