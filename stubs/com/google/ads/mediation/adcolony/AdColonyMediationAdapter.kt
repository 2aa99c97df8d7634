// Stand-in for the AdColony adapter of Google Mobile Ads mediation (not served here): it only
// holds the app options the consent is written to.
package com.google.ads.mediation.adcolony

import com.adcolony.sdk.AdColonyAppOptions

class AdColonyMediationAdapter {

    companion object {
        private val appOptions = AdColonyAppOptions()

        @JvmStatic
        fun getAppOptions() = appOptions
    }
}
