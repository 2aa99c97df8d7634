// Stand-in for Google Mobile Ads 19's rewarded show callback (not served here).
package com.google.android.gms.ads.rewarded

import com.google.android.gms.ads.AdError

abstract class RewardedAdCallback {
    open fun onRewardedAdOpened() {}

    abstract fun onUserEarnedReward(result: RewardItem)

    open fun onRewardedAdFailedToShow(e: AdError) {}
}
