package com.lordevio.ui.base.subscription.plans

class SlowProducts : BaseEffectProducts() {
    override fun getYearlySkus(): Array<String> {
        return arrayOf("slowmo_subscription_1year")
    }

    /**
     * This shares the lifetime SKU "lordevio_pro" with ProProducts, unlike the other effect
     * flavors.
     */
    override fun getLifetimeSkus(): Array<String> {
        return arrayOf("lordevio_pro")
    }

    override fun getMonthlySkus(): Array<String> {
        return arrayOf("slowmo_subscription_1month")
    }
}
