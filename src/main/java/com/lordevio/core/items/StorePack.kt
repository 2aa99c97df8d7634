/*
 * Describes a store pack: its items, display data, banner and purchase state. The price comes from
 * the billing service through inApp, so reading it when inApp is null throws.
 */
package com.lordevio.core.items

import androidx.annotation.DrawableRes
import com.lordevio.ui.App
import com.lordevio.ui.base.factory.InAppProduct

interface StorePack<T : PackItem> {
    val items: List<T>
    val count: Int
    val ordinal: Int
    val title: String
    val price: String get() = App.billing().priceOf(inApp!!)
    val isAvailable: Boolean
    @get:DrawableRes
    val storeImage: Int
    /**
     * A value of -1 means the pack gives no banner size.
     */
    val storeImageWidth: Int get() = -1
    val storeImageHeight: Int get() = -1
    val inApp: InAppProduct?
}
