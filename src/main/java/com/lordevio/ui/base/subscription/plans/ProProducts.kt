/*
 * Supplies the product set for the World and China flavors, where every group lists several SKUs.
 * PaymentPreferences takes a product's purchase time from the first SKU, in this order, that has
 * one stored, so reordering an array changes which time is read.
 */
package com.lordevio.ui.base.subscription.plans

import com.lordevio.ui.base.factory.switchmap.ProductSet

class ProProducts : ProductSet {
    override fun getYearlySkus(): Array<String> = arrayOf(
        "lordevio_pro_subscription_1year",
        "lordevio_pro_set1_year",
        "lordevio_pro_set2_year"
    )

    /**
     * Unlike the effect flavors, this group spans three SKUs, and the shared "watermark" is one of
     * them.
     */
    override fun getWatermarkSkus(): Array<String> = arrayOf("watermark", "watermark_test_1", "watermark_test_2")

    /**
     * "lordevio_pro" is also the lifetime SKU of SlowProducts.
     */
    override fun getLifetimeSkus(): Array<String> = arrayOf(
        "lordevio_pro_temporary",
        "lordevio_pro_set1_forever",
        "lordevio_pro_set2_forever",
        "lordevio_pro",
        "lordevio_pro_test_1",
        "lordevio_pro_test_2"
    )

    override fun getMonthlySkus(): Array<String> = arrayOf(
        "lordevio_pro_subscription_1month",
        "lordevio_pro_set1_month",
        "lordevio_pro_set2_month"
    )
}
