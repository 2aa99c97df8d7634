// Stand-in for myTarget's privacy settings (not served here): there is no SDK to tell.
package com.my.target.common

object MyTargetPrivacy {
    @JvmStatic
    fun setUserConsent(consent: Boolean) {}
}
