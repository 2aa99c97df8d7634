/*
 * Gives the effect-flavor product sets one shared watermark SKU and leaves the other three groups
 * to subclasses.
 */
package com.lordevio.ui.base.subscription.plans

import com.lordevio.ui.base.factory.switchmap.ProductSet

open abstract class BaseEffectProducts : ProductSet {
    override fun getWatermarkSkus(): Array<String> {
        return arrayOf("watermark")
    }
}
