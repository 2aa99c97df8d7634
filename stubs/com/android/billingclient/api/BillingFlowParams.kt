// Stand-in for Play billing's purchase and acknowledgement parameters (not served here).
package com.android.billingclient.api

/**
 * Both builders keep whatever values they are given and build at once, checking no field.
 */
class BillingFlowParams private constructor(val skuDetails: SkuDetails?, val oldSku: String?, val oldPurchaseToken: String?) {

    class Builder internal constructor() {
        private var skuDetails: SkuDetails? = null
        private var oldSku: String? = null
        private var oldToken: String? = null

        fun setSkuDetails(skuDetails: SkuDetails) = apply { this.skuDetails = skuDetails }

        fun setOldSku(oldSku: String, purchaseToken: String) = apply {
            this.oldSku = oldSku
            oldToken = purchaseToken
        }

        fun build() = BillingFlowParams(skuDetails, oldSku, oldToken)
    }

    companion object {
        @JvmStatic
        fun newBuilder() = Builder()
    }
}

class AcknowledgePurchaseParams private constructor(val purchaseToken: String?) {

    class Builder internal constructor() {
        private var token: String? = null

        fun setPurchaseToken(token: String) = apply { this.token = token }

        fun build() = AcknowledgePurchaseParams(token)
    }

    companion object {
        @JvmStatic
        fun newBuilder() = Builder()
    }
}
