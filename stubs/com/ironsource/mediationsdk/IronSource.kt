// Stand-in for the IronSource SDK (not served here): consent and the activity lifecycle calls
// reach no SDK.
package com.ironsource.mediationsdk

import android.app.Activity

object IronSource {
    @JvmStatic
    fun setConsent(consent: Boolean) {}

    @JvmStatic
    fun onPause(activity: Activity) {}

    @JvmStatic
    fun onResume(activity: Activity) {}
}
