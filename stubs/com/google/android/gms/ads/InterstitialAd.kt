// Stand-in for Google Mobile Ads 19's InterstitialAd (not served here): no network, so no ad
// loads; each load reports failure to the listener and show does nothing.
package com.google.android.gms.ads

import android.content.Context

class InterstitialAd(context: Context) {
    var adUnitId: String? = null
    var adListener: AdListener? = null

    val isLoading: Boolean get() = false

    val isLoaded: Boolean get() = false

    fun loadAd(request: AdRequest) {
        adListener?.onAdFailedToLoad(LoadAdError("No ads without a network"))
    }

    fun show() {}
}
