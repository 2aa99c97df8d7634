// Stand-in for Play billing's product details and their query (not served here). The BillingClient
// stand-in lists no product, so no SkuDetails is ever made.
package com.android.billingclient.api

class SkuDetails private constructor(val sku: String, val price: String, val priceAmountMicros: Long)

class SkuDetailsParams private constructor(val skusList: List<String>, val skuType: String) {

    class Builder internal constructor() {
        private var skus: List<String> = emptyList()
        private var type = ""

        fun setSkusList(skus: List<String>) = apply { this.skus = skus }

        fun setType(type: String) = apply { this.type = type }

        fun build() = SkuDetailsParams(skus, type)
    }

    companion object {
        @JvmStatic
        fun newBuilder() = Builder()
    }
}
