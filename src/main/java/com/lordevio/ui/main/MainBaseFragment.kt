package com.lordevio.ui.main

import android.os.Bundle
import android.view.View
import android.widget.FrameLayout
import android.widget.LinearLayout
import com.lordevio.ui.App
import com.lordevio.ui.base.analytics.Tracker
import com.lordevio.ui.dialog.watermark.WatermarkCloseDialog
import com.lordevio.ui.router.Project
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdView
import com.lordevio.ui.base.extensions.ContainerUtils
import com.lordevio.ui.base.ArgumentStatedFragment
import com.lordevio.ui.ads.AdManager
import com.google.android.gms.ads.AdSize
import fast.motion.app.R
import app.premium.tracking.PremiumSource
import app.premium.tracking.WatermarkVariant as TrackedDialog
import com.lordevio.ui.base.analytics.ScreenNamed
import fast.motion.app.R.id as ViewIds
import com.lordevio.ui.base.extensions.hide
import com.lordevio.ui.base.extensions.show
import com.lordevio.ui.base.factory.switchmap.ProductSet
import com.lordevio.ui.base.factory.BillingListener as PurchaseListener
import app.files.FeatureFlags

/**
 * Base for the main screens: it queues interstitial and banner ads, keeps the watermark badge in
 * step with the purchase state, and answers the watermark dialog's buttons and billing results.
 */
abstract class MainBaseFragment : ArgumentStatedFragment(), WatermarkCloseDialog.WatermarkCloseListener,
    PurchaseListener, ScreenNamed {
    /**
     * One stored lambda, so the reference given to waitForInterstitial in onCreate is the same one
     * cancelReadyListener removes in onDestroyView.
     */
    private val interstitialCallback: () -> Unit = {
        AdManager.adManager.showInterstitial()
    }
    
    private var bannerView: AdView? = null
    /**
     * Set before a purchase starts and read in onPurchased to report which dialog led to a
     * watermark purchase.
     */
    private var trackedDialog: TrackedDialog? = null

    override val screenName: String? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // A null bundle means a fresh start rather than a restore, so a rotation does not queue
        // another interstitial.
        if (savedInstanceState == null) {
            // All three must hold: the project asks for ads, the user is not pro, and the
            // interstitial flag is on.
            if (project?.showAd == true && !App.sessionState.isPro() && FeatureFlags.interstitials.isEnabled) {
                AdManager.adManager.waitForInterstitial(interstitialCallback)
            }
        }

        updateWatermarkView()
        AdManager.adManager.preloadAds()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // onCreate's call finds no view yet: the badge follows the purchase state from here on.
        updateWatermarkView()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        bannerView?.destroy()
        // Drops the pending interstitial callback so the ad is not shown for a screen whose view
        // is gone.
        AdManager.adManager.cancelReadyListener(interstitialCallback)
    }

    override fun onClose() {
    }

    override fun onBuyPro() {
        router?.run {
            openSubscription(PremiumSource.DialogWatermarkClose.createBundle())
        }
    }

    override fun onSkip() {
        activity?.let { act ->
            AdManager.adManager.whenRewardedReady {
                AdManager.adManager.showRewardedVideo(act) {
                    App.sessionState.unlockWatermark()
                    updateWatermarkView()
                }
            }
        }
    }

    override fun onRemoveWatermark() {
        // Recorded before the purchase begins so onPurchased can attribute a completed watermark
        // purchase to this dialog.
        trackedDialog = TrackedDialog.DialogCloseWatermark
        purchaseInApp(ProductSet.create().getWatermark())
    }

    override fun onPurchased(sku: String) {
        super.onPurchased(sku)
        // Only SKUs belonging to the watermark product are tracked; every other SKU is handled
        // only by the superclass.
        if (ProductSet.create().getWatermark().hasSku(sku))
            Tracker.trackWatermarkSource(trackedDialog)
    }

    override fun onSkuRestored(sku: String?) {
        super.onSkuRestored(sku)
    }

    override fun onPurchaseFailed(err: String?) {
        super.onPurchaseFailed(err)
    }

    override fun onPurchaseCanceled(err: String?) {
        super.onPurchaseCanceled(err)
    }

    override fun updateVisibility() {
        super.updateVisibility()
        // Each visibility refresh also re-syncs the badge with the current watermark requirement.
        updateWatermarkView()
    }

    override fun onResume() {
        super.onResume()
        bannerView?.resume()

        App.screenTracker().run {
            setScreenName(this@MainBaseFragment.screenName)
            resumeScreen()
        }
    }

    override fun onPause() {
        super.onPause()
        bannerView?.pause()
        App.screenTracker().pauseScreen()
    }

    protected open fun updateWatermarkView() {
        val app = App.sessionState
        // When a watermark is required, the badge is shown and a tap opens the close dialog;
        // otherwise it is hidden and its click listener is cleared.
        if (app.isWatermarkRequired()) {
            view?.findViewById<LinearLayout>(ViewIds.watermark)?.let { it.show() }
            view?.findViewById<LinearLayout>(ViewIds.watermark)?.setOnClickListener { WatermarkCloseDialog.show(this@MainBaseFragment) }
        } else {
            view?.findViewById<LinearLayout>(ViewIds.watermark)?.let { it.hide() }
            view?.findViewById<LinearLayout>(ViewIds.watermark)?.setOnClickListener(null)
        }
    }

    fun showBanner(bannerContainer: FrameLayout) {
        bannerContainer.apply {
            visibility = View.VISIBLE
            // Any earlier content is cleared before the new AdView is added, so repeated calls
            // leave a single banner in the container.
            ContainerUtils.clear(bannerContainer)
        }

        bannerView = AdView(requireActivity())
        bannerContainer.addView(bannerView)
        bannerView?.adUnitId = getString(R.string.admob_app_unit_id_banner)

        // The adaptive size takes its width in dp: a container 1080 px wide at density 3.0 gives
        // 360.
        bannerView?.setAdSize(AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(requireActivity(), (bannerContainer.width / resources.displayMetrics.density).toInt()))

        bannerView?.loadAd(AdRequest.Builder().build())
    }

    companion object {
        private const val KEY_PROJECT = "key_project"
    }

    /**
     * Returns this fragment for chaining; init runs on the arguments bundle after setProject has
     * set it.
     */
    fun withProject(project: Project?, init: (Bundle.() -> Unit)? = null): MainBaseFragment = apply {
        setProject(project)
        init?.let { arguments!!.it() }
    }

    /**
     * Null when there are no arguments or no project was stored under KEY_PROJECT.
     */
    open val project get() = arguments?.getParcelable(KEY_PROJECT) as Project?

    open fun setProject(project: Project?) {
        (arguments ?: Bundle()).apply {
            // Writes into the existing arguments, or into a new Bundle when there are none, and
            // then sets that bundle as the arguments.
            putParcelable(KEY_PROJECT, project)
        }.let { setArguments(it) }
    }

    fun trackPremiumVariant(dialog: TrackedDialog?) {
        // Lets callers set the purchase attribution for flows other than onRemoveWatermark.
        trackedDialog = dialog
    }
}
