// Stand-in for Google Mobile Ads' banner view and its size (not served here): an empty view that
// never loads a banner.
package com.google.android.gms.ads

import android.content.Context
import android.widget.FrameLayout

class AdView(context: Context) : FrameLayout(context) {
    var adUnitId: String? = null
    private var adSize: AdSize? = null

    fun setAdSize(size: AdSize) {
        adSize = size
    }

    fun loadAd(request: AdRequest) {}

    fun pause() {}

    fun resume() {}

    fun destroy() {}
}

class AdSize(val width: Int, val height: Int) {

    companion object {
        // A 50dp high strip; no real size is asked for
        @JvmStatic
        fun getCurrentOrientationAnchoredAdaptiveBannerAdSize(context: Context, width: Int) = AdSize(width, 50)
    }
}
