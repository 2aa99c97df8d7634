// Stand-in for Google Mobile Ads' AdListener (not served here). The stand-ins only ever call
// onAdFailedToLoad.
package com.google.android.gms.ads

abstract class AdListener {
    open fun onAdLoaded() {}

    open fun onAdOpened() {}

    open fun onAdFailedToLoad(e: LoadAdError) {}

    open fun onAdClosed() {}
}
