/*
 * Holds one purchase view chosen by the PremiumPlanFlag remote config string and replaces it when
 * that string changes. Each child forwards purchases through the host's purchaseListener, which is
 * read at call time, so it can be set after the child exists. In debug builds the view listens for
 * config updates while attached, re-reads the flag and assigns variant, whose setter posts a
 * rebuild. Detaching disposes that subscription.
 */
package com.lordevio.ui.subscription.widget

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import app.shared.core.config.remote.ConfigKeys
import com.lordevio.ui.base.extensions.applySchedulers
import com.lordevio.ui.App
import com.lordevio.ui.base.factory.InAppProduct
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Consumer
import fast.motion.app.BuildConfig
import fast.motion.app.R.id as ViewIds

class PremiumConfigView @JvmOverloads constructor(
        context: Context, attrs: AttributeSet? = null, defStyle: Int = 0
) : FrameLayout(context, attrs, defStyle) {

    var disposable: Disposable? = null

    /**
     * The setter ignores an equal value and posts rebuild to the view's queue instead of running
     * it inline, so the child is replaced on a later main-thread pass.
     */
    var variant: String = App.remoteConfig().getString(ConfigKeys.PremiumPlanFlag)
        set(value) {
            if (field != value) {
                field = value
                post { rebuild() }
            }
        }

    var purchaseListener: ((InAppProduct, InAppProduct?) -> Unit)? = null

    init {
        // init builds the first child directly from the initial variant, without posting.
        rebuild()
    }

    private fun rebuild() {
        // Clearing first leaves a single child, which gets full width and wraps its content
        // height.
        removeAllViews()
        val params = FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        addView(
            when (variant) {
                "year_month_1" -> {
                    // year_month_1 hides the forever item; year_forever instead hides month and
                    // preselects forever; any unrecognised string falls through to the default
                    // group view below.
                    SubscriptionGroupView(context).apply {
                        purchaseListener = { purchase, other -> this@PremiumConfigView.purchaseListener?.invoke(purchase, other) }
                        style = PurchaseItemView.ItemStyle.Pink
                        findViewById<View>(ViewIds.forever).visibility = GONE
                        updateVisibility()
                    }
                }
                "year_forever" -> {
                    SubscriptionGroupView(context).apply {
                        purchaseListener = { purchase, other -> this@PremiumConfigView.purchaseListener?.invoke(purchase, other) }
                        style = PurchaseItemView.ItemStyle.Pink
                        findViewById<View>(ViewIds.month).visibility = GONE
                        selected = findViewById<PurchaseItemView>(ViewIds.forever)
                        updateVisibility()
                    }
                }
                "year_month_2" -> {
                    SubscriptionYearMonthView(context).apply {
                        purchaseListener = { purchase, other -> this@PremiumConfigView.purchaseListener?.invoke(purchase, other) }
                    }
                }
                "year" -> {
                    YearSubscriptionView(context).apply {
                        purchaseListener = { purchase, other -> this@PremiumConfigView.purchaseListener?.invoke(purchase, other) }
                    }
                }
                else -> {
                    SubscriptionGroupView(context).apply {
                        purchaseListener = { purchase, other -> this@PremiumConfigView.purchaseListener?.invoke(purchase, other) }
                    }
                }
            }, params)
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // Only debug builds subscribe here, so in release builds the variant read at construction
        // stays in effect.
        if (BuildConfig.DEBUG) {
            // The emitted value is ignored; each update just re-reads the flag, and errors go to
            // ErrorLogger.
            disposable = App.remoteConfig().updates()
                    .applySchedulers()
                    .subscribe(Consumer<Any> { variant = App.remoteConfig().getString(ConfigKeys.PremiumPlanFlag) }, ErrorLogger)
        }
    }

    override fun onDetachedFromWindow() {
        // disposable is null when nothing was subscribed, so the call is skipped in that case.
        disposable?.dispose()
        super.onDetachedFromWindow()
    }
}
