// Stand-in for the InMobi adapter's consent holder (not served here): there is no SDK to tell.
package com.google.ads.mediation.inmobi

import org.json.JSONObject

object InMobiConsent {
    @JvmStatic
    fun updateGDPRConsent(consent: JSONObject) {}
}
