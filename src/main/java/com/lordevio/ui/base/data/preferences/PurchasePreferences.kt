/*
 * Caches per-SKU purchase data in shared preferences: price strings, long amounts, purchase tokens
 * and purchased flags, each under a key built from a fixed tag and the SKU.
 */
package com.lordevio.ui.base.data.preferences

import javax.inject.Inject
import android.content.SharedPreferences

internal class PurchasePreferences @Inject constructor(preferences: SharedPreferences) : BasePreferences(preferences) {

    override val prefix: String = "purchase_"

    /**
     * Gives an empty string when no price is stored for the SKU.
     */
    fun getPrice(sku: String) = getString("prices_$sku", "")
    
    fun getAmount(sku: String) = getLong("amounts_$sku", 0L)

    /**
     * Duplicate SKUs collapse into one map entry; an empty list gives an empty map.
     */
    fun getPurchasedMap(skus: List<String>) = skus.associateWith(::isPurchased)
    
    fun getToken(sku: String) = getStringOrNull("token_$sku")
    
    /**
     * The purchased flag sits under the bare SKU, with no tag like the other entries.
     */
    fun isPurchased(sku: String) = getBoolean(sku)
    
    fun setPurchased(sku: String, isPurchased: Boolean) = putBoolean(sku, isPurchased)
    
    fun setAmount(sku: String, value: Long) = putLong("amounts_$sku", value)
    
    fun setPrice(sku: String, value: String) = putString("prices_$sku", value)
    
    fun setToken(sku: String, token: String) = putString("token_$sku", token)
}
