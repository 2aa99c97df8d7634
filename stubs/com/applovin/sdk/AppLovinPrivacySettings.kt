// Stand-in for AppLovin's privacy settings (not served here): there is no SDK to tell.
package com.applovin.sdk

import android.content.Context

object AppLovinPrivacySettings {
    @JvmStatic
    fun setHasUserConsent(hasConsent: Boolean, context: Context) {}
}
