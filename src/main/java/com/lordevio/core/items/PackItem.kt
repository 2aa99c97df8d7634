/*
 * Contract for items shown in the store: name, title, availability, owning pack and product.
 */
package com.lordevio.core.items

import com.lordevio.ui.base.factory.InAppProduct

interface PackItem {
    val name: String
    val title: String
    val isAvailable: Boolean
    val pack: StorePack<*>?
    val inApp: InAppProduct?
}
