/*
 * Defines the ad operations the app calls: consent, setup, interstitial and rewarded loading and
 * showing, and pause/resume forwarding. The companion's adManager always returns the AdManagerImpl
 * singleton, so every caller shares one ad state.
 */
package com.lordevio.ui.ads

import android.app.Activity
import android.app.Application

import com.lordevio.core.items.PackItem

interface AdManager {

    fun configureConsent(app: Application)

    fun initializeAds(activity: Activity)

    fun preloadAds()

    fun showInterstitial()

    fun waitForInterstitial(adReadyListener: () -> Unit)

    fun cancelReadyListener(adReadyListener: () -> Unit)

    fun onPause(activity: Activity)

    fun onResume(activity: Activity)

    fun whenRewardedReady(adReadyListener: () -> Unit)

    fun showRewardedAd(activity: Activity, item: PackItem, rewardedListener: (PackItem) -> Unit)

    fun showRewardedVideo(activity: Activity, rewardedListener: () -> Unit)

    companion object {

        val adManager: AdManager
            get() = AdManagerImpl
    }
}
