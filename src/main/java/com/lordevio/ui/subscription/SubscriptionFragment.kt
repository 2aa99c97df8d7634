/*
 * Subscription screen that wires up the purchase buttons, the legal document links and a
 * congratulation sheet, and reports purchase results to PredictRepository and analytics. Tracking
 * data arrives as the nested tracker_data bundle. If that bundle is missing, or no PremiumSource
 * can be decoded from it, the view wiring is skipped and purchase tracking stops after the
 * PredictRepository call. A one-shot pendingAction unregisters the fragment from PredictRepository
 * when the user is premium, and onDestroyView registers it again.
 */
package com.lordevio.ui.subscription

import android.os.Bundle
import android.view.View

import androidx.fragment.app.Fragment

import app.log.Logger.infoTagged

import app.premium.predict.PredictRepository

import app.premium.tracking.PremiumSource

import com.lordevio.ui.App
import com.lordevio.ui.base.analytics.EventTracker
import com.lordevio.ui.base.analytics.Tracker
import com.lordevio.ui.base.annotation.Layout
import com.lordevio.ui.base.annotation.Screen
import com.lordevio.ui.base.factory.InAppManager
import com.lordevio.ui.base.factory.InAppProduct as Product
import com.lordevio.ui.base.factory.SkuCatalog
import com.lordevio.ui.main.MainBaseFragment
import com.lordevio.ui.policy.DocumentsActivity

import fast.motion.app.R

import kotlinx.android.synthetic.main.subscription_fragment.*

@Screen
@Layout(layout = R.layout.subscription_fragment)
class SubscriptionFragment : MainBaseFragment() {

    // The action nulls itself after its first run, so every later pendingAction?.run() call does
    // nothing.
    var pendingAction: Runnable? = Runnable {
        if (InAppManager.isPremium) PredictRepository.unregister(this)
        pendingAction = null
    }

    companion object {
        fun newInstance(args: Bundle?): Fragment = SubscriptionFragment().apply {
            this.arguments = Bundle().apply { putBundle("tracker_data", args) }
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        PredictRepository.register(this)
    }

    override fun onStart() {
        super.onStart()
        // This covers the cases onViewCreated skips, namely a restored state or a user who is not
        // premium; the action still checks isPremium on its own.
        pendingAction?.run()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The session starts only on first creation, not when the fragment is restored from saved
        // state.
        if (savedInstanceState == null) {
            App.session.start()
            if (InAppManager.isPremium) pendingAction?.run()
        }
        // Either early return leaves the purchase, document and congrats listeners below unset.
        val trackerData = arguments?.getBundle("tracker_data") ?: return
        val source = PremiumSource.fromBundle(trackerData) ?: return
        EventTracker.openProScreen(source)

        premiumGroup.apply {
            // After purchaseInApp receives the chosen product and the optional old one, the
            // session is refreshed.
            purchaseListener = { purchase: Product, old: Product? ->
                infoTagged("SubscriptionFragment", "purchaseClick: ${purchase.sku}, old =$old")
                purchaseInApp(
                    purchase,
                    old
                )
                App.session.refresh()
            }
        }

        terms.onDocumentsListener = { document ->
            activity?.let { pushAction { DocumentsActivity.start(it, document) } }
        }
        // This listener only configures the sheet: it sets the dim view and makes the great button
        // hide the sheet and finish the activity once it closes.
        bottomCongrats.setCongratsListener {
            bottomCongrats.apply {
                setDimView(dim)
                great.setOnClickListener {
                    bottomCongrats.apply {
                        setCloseListener {
                            activity?.finish()
                        }
                        hide()
                    }
                }
            }
        }
    }

    override fun onPurchased(purchaseSku: String) {
        bottomCongrats.show()
        PredictRepository.trackPurchaseResult(this, purchaseSku, true)
        // A return inside run exits onPurchased, so a missing source skips all tracking
        // below.
        arguments?.getBundle("tracker_data")?.run {

            // common events
            val source = PremiumSource.fromBundle(this) ?: return
            Tracker.trackProBuy(source)

            val filterItem = Tracker.filterFromBundle(this)
            val pack = getString("pack")
            // A value of -1 means pack_predict_id is missing, so trackPackPurchase is skipped.
            val packId = getInt("pack_predict_id", -1)

            when (source) {
                PremiumSource.EditEffects -> {
                    filterItem?.let { Tracker.trackProPacksMultiscreen(it) }
                    pack?.let {
                        Tracker.trackProPacks(it)
                        Tracker.trackProPacksMultiscreenBuy(it)
                    }
                    if (packId != -1) {
                        Tracker.trackPackPurchase(packId)
                    }
                }
                PremiumSource.StorePack -> {
                    pack?.let {
                        Tracker.trackProPacks(it)
                        Tracker.trackProPacksMain(it)
                    }
                }
                else -> {
                }
            }

            // For example, the year SKU maps to YEAR; any SKU other than month or year is tracked
            // as FOREVER.
            val plan = when (purchaseSku) {
                SkuCatalog.month.sku -> Tracker.ProPlan.MONTH
                SkuCatalog.year.sku -> Tracker.ProPlan.YEAR
                else -> Tracker.ProPlan.FOREVER
            }

            Tracker.trackLordevioProBuy(plan)
        }
    }

    // A null SKU still reaches the superclass handler but is not reported to PredictRepository.
    override fun onPurchaseFailed(purchaseSku: String?) {
        super.onPurchaseFailed(purchaseSku)
        purchaseSku?.let {
            PredictRepository.trackPurchaseResult(this, purchaseSku, false)
        }
    }
}
