package com.lordevio.ui.base.factory

/**
 * Billing news for screens and views registered with BillingObserver. Every callback has an empty
 * default, so a listener overrides only what it shows.
 */
interface BillingListener {

    // Prices arrived from the store
    fun updatePrices() {}

    // What the user owns may have changed
    fun updateVisibility() {}

    fun onPurchased(sku: String) {}

    // The purchase could not be made; sku is null when unknown
    fun onPurchaseFailed(sku: String?) {}

    fun onPurchaseCanceled(sku: String?) {}

    // The SKU was owned already
    fun onSkuRestored(sku: String?) {}
}
