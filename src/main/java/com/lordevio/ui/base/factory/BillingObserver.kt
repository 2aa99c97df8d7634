package com.lordevio.ui.base.factory

/**
 * The listeners that follow billing: views while attached, fragments while their view lives.
 */
object BillingObserver {
    private val listeners = linkedSetOf<BillingListener>()

    fun register(listener: BillingListener) {
        listeners.add(listener)
    }

    fun unregister(listener: BillingListener) {
        listeners.remove(listener)
    }

    // Each call goes over a copy, since a listener may unregister itself meanwhile
    internal fun notifyPrices() = listeners.toList().forEach { it.updatePrices() }

    internal fun notifyPurchases() = listeners.toList().forEach { it.updateVisibility() }

    internal fun notifyPurchased(sku: String) = listeners.toList().forEach { it.onPurchased(sku) }

    internal fun notifyFailed(sku: String?) = listeners.toList().forEach { it.onPurchaseFailed(sku) }

    internal fun notifyCanceled(sku: String?) = listeners.toList().forEach { it.onPurchaseCanceled(sku) }

    internal fun notifyRestored(sku: String?) = listeners.toList().forEach { it.onSkuRestored(sku) }
}
