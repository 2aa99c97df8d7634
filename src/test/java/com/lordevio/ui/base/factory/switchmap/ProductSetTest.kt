/*
 * Checks that ProductSet.create() returns ProProducts, whose watermark and lifetime products carry
 * their SKUs and whose yearly product does not carry the lifetime SKU.
 */
package com.lordevio.ui.base.factory.switchmap

import com.lordevio.ui.base.subscription.plans.ProProducts
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test

class ProductSetTest {

    @Test
    fun worldBuildSellsTheProPlans() {
        val set = ProductSet.create()
        assertTrue(set is ProProducts)
        assertTrue(set.getWatermark().hasSku("watermark"))
        assertTrue(set.getLifetime().hasSku("lordevio_pro"))
        assertFalse(set.getYearly().hasSku("lordevio_pro"))
    }
}
