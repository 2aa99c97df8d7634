/*
 * Lists the fast-motion flavor's yearly, lifetime and monthly SKUs, one each, and inherits the
 * watermark SKU.
 */
package com.lordevio.ui.base.subscription.plans

class FastProducts : BaseEffectProducts() {
    override fun getYearlySkus(): Array<String> {
        return arrayOf("fastmo_subscription_1year")
    }

    override fun getLifetimeSkus(): Array<String> {
        return arrayOf("fastmo_pro")
    }

    override fun getMonthlySkus(): Array<String> {
        return arrayOf("fastmo_subscription_1month")
    }
}
