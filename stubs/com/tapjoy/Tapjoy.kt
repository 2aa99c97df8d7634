// Stand-in for the Tapjoy SDK (not served here): there is no SDK to tell.
package com.tapjoy

object Tapjoy {
    @JvmStatic
    fun setUserConsent(consent: String) {}
}
