/*
 * Keeps one interstitial and one rewarded ad for the whole process and tells callers when an ad is
 * ready through single pending listeners. initializeAds assigns the lateinit ads and must run
 * before any request, show or wait; configureConsent is called from App.onCreate. A finished load
 * calls the pending listener once and clears it. Opening an interstitial requests the next one.
 * Opening a rewarded ad, or failing to show it, creates a new RewardedAd and loads it, and
 * adRequest blocks a second load while one is in flight; rewarded work happens only in free or
 * debug flavors.
 */
package com.lordevio.ui.ads

import android.app.Activity
import android.app.Application
import android.content.Context

import com.applovin.sdk.AppLovinPrivacySettings
import com.lordevio.core.items.PackItem
import com.lordevio.ui.base.analytics.EventTracker
import com.google.ads.mediation.adcolony.AdColonyMediationAdapter
import com.google.android.gms.ads.AdError
import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.InterstitialAd
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.MobileAds
import com.google.android.gms.ads.rewarded.RewardItem
import com.google.android.gms.ads.rewarded.RewardedAd
import com.google.android.gms.ads.rewarded.RewardedAdCallback
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback
import com.tapjoy.Tapjoy
import com.unity3d.ads.metadata.MetaData

import app.files.Flavor
import app.log.Logger

import fast.motion.app.R

import com.ironsource.mediationsdk.IronSource

import org.json.JSONException
import org.json.JSONObject

object AdManagerImpl : AdManager {

    // Non-null while a rewarded ad request is in flight
    private var adRequest: AdRequest? = null

    private lateinit var interstitialAd: InterstitialAd
    /**
     * Assigned only by createRewardedAd, which does so only in free or debug flavors.
     */
    private lateinit var rewardedAd: RewardedAd

    /**
     * At most one pending listener per ad kind; a newer wait replaces an older one, which is then
     * never called.
     */
    var interstitialListener: (() -> Unit)? = null
    var rewardedListener: (() -> Unit)? = null

    private fun createRewardedAd(activity: Activity) {
        if (Flavor.isFree() || Flavor.isDebug()) {
            rewardedAd = RewardedAd(
                activity,
                activity.getString(
                    when {
                        Flavor.isTest() -> R.string.admob_app_unit_id_rewarded_test
                        else -> R.string.admob_app_unit_id_rewarded
                    }
                )
            )
        }
    }

    private val interstitialCallback = object : AdListener() {

        override fun onAdLoaded() {
            // Called once and then cleared; a listener left over from a failed load fires on a
            // later successful one.
            interstitialListener?.invoke()
            interstitialListener = null
            Logger.infoTagged("Ad", "Interstitial loaded")
        }

        override fun onAdOpened() {
            EventTracker.interstitial("start")
            // Requests the next interstitial while this one is on screen; requestInterstitial
            // skips it if one is already loading or loaded.
            requestInterstitial()
            Logger.infoTagged("Ad", "Interstitial opened")
        }

        override fun onAdFailedToLoad(e: LoadAdError) {
            Logger.errorTagged("Ad", "Interstitial failed to load: ${e.message}")
        }

        override fun onAdClosed() {
            EventTracker.interstitial("stop")
            Logger.infoTagged("Ad", "Interstitial closed")
        }
    }

    private fun requestInterstitial() {
        // Guards against a second loadAd while a load is running or a loaded ad is waiting to be
        // shown.
        if (!interstitialAd.isLoading && !interstitialAd.isLoaded) {
            EventTracker.interstitial("request")
            interstitialAd.loadAd(AdRequest.Builder().build())
        }
    }

    /**
     * Show callback for showRewardedVideo; RewardedShowListener is the same but hands its PackItem
     * to the listener.
     */
    private class RewardedShowCallback(
        private val listener: () -> Unit,
        private val activity: Activity
    ) : RewardedAdCallback() {

        override fun onRewardedAdOpened() {
            Logger.errorTagged("Ad", "Rewarded opened")
            // Order matters: a new RewardedAd is created, adRequest is cleared so the null check
            // in requestRewarded passes, and only then is a load started.
            createRewardedAd(activity)
            adRequest = null
            requestRewarded()
        }

        override fun onUserEarnedReward(result: RewardItem) {
            Logger.errorTagged("Ad", "Rewarded earned : $result")
            // The caller's listener runs only when the reward is earned, not when the ad opens or
            // fails to show.
            listener()
        }

        override fun onRewardedAdFailedToShow(e: AdError) {
            Logger.errorTagged("Ad", "Rewarded failed to show: ${e.message}")
            createRewardedAd(activity)
            adRequest = null
            requestRewarded()
        }
    }

    private val rewardedCallback = object : RewardedAdLoadCallback() {

        override fun onRewardedAdLoaded() {
            Logger.infoTagged("Ad", "Rewarded loaded")
            rewardedListener?.invoke()
            rewardedListener = null
            adRequest = null
        }

        override fun onRewardedAdFailedToLoad(e: LoadAdError) {
            Logger.errorTagged("Ad", "Rewarded failed to load: ${e.message}")
            // The pending rewardedListener is kept, so it fires if a later retry loads.
            adRequest = null
        }
    }

    private class RewardedShowListener(
        private val listener: (PackItem) -> Unit,
        private val item: PackItem,
        private val activity: Activity
    ) : RewardedAdCallback() {

        override fun onRewardedAdOpened() {
            Logger.errorTagged("Ad", "Rewarded opened")
            createRewardedAd(activity)
            adRequest = null
            requestRewarded()
        }

        override fun onUserEarnedReward(result: RewardItem) {
            Logger.errorTagged("Ad", "Rewarded earned : $result")
            listener(item)
        }

        override fun onRewardedAdFailedToShow(e: AdError) {
            Logger.errorTagged("Ad", "Rewarded failed to show: ${e.message}")
            createRewardedAd(activity)
            adRequest = null
            requestRewarded()
        }
    }

    override fun showRewardedAd(activity: Activity, item: PackItem, rewardedListener: (PackItem) -> Unit) {
        rewardedAd.show(activity, RewardedShowListener(rewardedListener, item, activity))
    }

    private fun requestRewarded() {
        // adRequest doubles as an in-flight flag: two quick whenRewardedReady calls made before a
        // load finishes start only one loadAd.
        if ((Flavor.isFree() || Flavor.isDebug()) && adRequest == null) {
            val request = AdRequest.Builder().build()
            adRequest = request
            rewardedAd.loadAd(request, rewardedCallback)
        }
    }

    override fun configureConsent(app: Application) {
        applyGdprConsent(app)
    }

    // Passes GDPR consent to each mediation network
    @Suppress("DEPRECATION")
    private fun applyGdprConsent(context: Context) {
        AdColonyMediationAdapter.getAppOptions().apply {
            setPrivacyFrameworkRequired("GDPR", true)
            setPrivacyConsentString("GDPR", "1")
        }
        AppLovinPrivacySettings.setHasUserConsent(true, context)

        val extras = JSONObject()
        // JSONObject.put declares JSONException; if it is thrown, the trace is printed and
        // whatever was already put is still passed to InMobi.
        try {
            extras.put("gdpr_consent_available", true)
            extras.put("gdpr", "1")
        } catch (e: JSONException) {
            e.printStackTrace()
        }
        com.google.ads.mediation.inmobi.InMobiConsent.updateGDPRConsent(extras)
        IronSource.setConsent(true)
        com.my.target.common.MyTargetPrivacy.setUserConsent(true)
        Tapjoy.setUserConsent("1")

        val consentMetaData = MetaData(context)
        consentMetaData["gdpr.consent"] = true
        consentMetaData.commit()
    }

    override fun waitForInterstitial(adReadyListener: () -> Unit) {
        requestInterstitial()
        interstitialListener = adReadyListener

        // If the ad is already loaded, the listener runs right away and is cleared; otherwise
        // onAdLoaded calls it later.
        if (interstitialAd.isLoaded) {
            interstitialListener?.invoke()
            interstitialListener = null
        }
    }

    override fun initializeAds(activity: Activity) {
        // The initialization callback is empty, so nothing below waits for initialization to
        // finish.
        MobileAds.initialize(activity) { }

        // Every call replaces interstitialAd, and in free or debug flavors rewardedAd too, with
        // objects bound to this activity; pending listeners are kept.
        interstitialAd = InterstitialAd(activity)
        createRewardedAd(activity)

        interstitialAd.adUnitId = activity.getString(
            when {
                Flavor.isTest() -> R.string.admob_app_unit_id_interstitial_tests
                else -> R.string.admob_app_unit_id_interstitial
            }
        )

        interstitialAd.adListener = interstitialCallback
    }

    override fun whenRewardedReady(adReadyListener: () -> Unit) {
        // In other flavors this does nothing and adReadyListener is never called.
        if (Flavor.isFree() || Flavor.isDebug()) {
            rewardedListener = adReadyListener

            if (rewardedAd.isLoaded) {
                rewardedListener?.invoke()
                rewardedListener = null
            } else {
                requestRewarded()
            }
        }
    }

    override fun showRewardedVideo(activity: Activity, rewardedListener: () -> Unit) {
        rewardedAd.show(activity, RewardedShowCallback(rewardedListener, activity))
    }

    /**
     * Only a pending interstitial listener can be cancelled, and only by passing the same function
     * reference that was given to waitForInterstitial.
     */
    override fun cancelReadyListener(adReadyListener: () -> Unit) {
        if (interstitialListener == adReadyListener) {
            interstitialListener = null
        }
    }

    override fun preloadAds() {
        requestInterstitial()
        // requestRewarded applies the flavor check and the in-flight guard itself.
        requestRewarded()
    }

    override fun onPause(activity: Activity) {
        // Only IronSource is told about pause and resume.
        IronSource.onPause(activity)
    }

    override fun onResume(activity: Activity) {
        IronSource.onResume(activity)
    }

    override fun showInterstitial() {
        // Does nothing when no interstitial is loaded; no new request is started here.
        if (interstitialAd.isLoaded) {
            interstitialAd.show()
        }
    }
}
