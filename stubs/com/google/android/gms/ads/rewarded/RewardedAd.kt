// Stand-in for Google Mobile Ads 19's RewardedAd (not served here): no network, so no ad loads;
// each load reports failure and a show reports that nothing is loaded.
package com.google.android.gms.ads.rewarded

import android.app.Activity
import android.content.Context
import com.google.android.gms.ads.AdError
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.LoadAdError

class RewardedAd(context: Context, adUnitId: String) {

    val isLoaded: Boolean get() = false

    fun loadAd(request: AdRequest, callback: RewardedAdLoadCallback) {
        callback.onRewardedAdFailedToLoad(LoadAdError("No ads without a network"))
    }

    fun show(activity: Activity, callback: RewardedAdCallback) {
        callback.onRewardedAdFailedToShow(AdError("No rewarded ad is loaded"))
    }
}
