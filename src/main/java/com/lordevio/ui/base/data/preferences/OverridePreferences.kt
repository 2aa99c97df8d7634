/*
 * Stores developer overrides for feature flag values and purchase states under the "override_"
 * prefix. Keys are "config_" plus the flag key, or "purchase_" plus the SKU. In release builds the
 * setters return early and the getters return null.
 */
package com.lordevio.ui.base.data.preferences

import javax.inject.Inject
import android.content.SharedPreferences
import app.feature.flags.FeatureFlag
import fast.motion.app.BuildConfig

// Overrides only take effect in debug builds
class OverridePreferences @Inject constructor(preferences: SharedPreferences) : BasePreferences(preferences) {
    override val prefix = "override_"

    /**
     * A null value removes the override, so getConfigOverride returns null again.
     */
    fun setConfigOverride(config: FeatureFlag, value: String?) {
        if (!BuildConfig.DEBUG) return
        val key = "config_" + config.key
        if (value == null) {
            removeKey(key)
        } else {
            putString(key, value)
        }
    }


    fun setPurchaseOverride(sku: String, value: Boolean?) {
        if (!BuildConfig.DEBUG) return
        val key = "purchase_$sku"
        if (value == null) {
            removeKey(key)
        } else {
            putBoolean(key, value)
        }
    }

    fun getConfigOverride(config: FeatureFlag): String? {
        return if (!BuildConfig.DEBUG) null else getStringOrNull("config_" + config.key)
    }

    fun getPurchaseOverride(sku: String): Boolean? {
        if (!BuildConfig.DEBUG) return null
        val key = "purchase_$sku"
        // contains tells an unset override (null) apart from a stored false, which getBoolean
        // alone could not do.
        return if (this.contains(key)) getBoolean(key, false) else null
    }
}
