// Stand-in for Google Mobile Ads' reward (not served here). No ad is ever shown, so none is made.
package com.google.android.gms.ads.rewarded

interface RewardItem
