/*
 * A subscription panel that offers the yearly product and reacts to billing state. Construction
 * inflates the layout, wires two clickable views to one purchase callback, and fills in price and
 * visibility once. After that, the view registers itself with BillingObserver as a BillingListener
 * only while it is attached to a window.
 */
package com.lordevio.ui.subscription.widget

import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.widget.AppCompatTextView
import com.lordevio.ui.App
import com.lordevio.ui.base.factory.BillingListener
import com.lordevio.ui.base.factory.BillingObserver
import com.lordevio.ui.base.factory.InAppProduct
import com.lordevio.ui.base.factory.SkuCatalog
import fast.motion.app.R
import com.lordevio.ui.base.extensions.hide
import com.lordevio.ui.base.extensions.show

class YearSubscriptionView @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet? = null,
        defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr), BillingListener {
    /**
     * Receives the yearly product and, when the replaceable subscription is already owned, that
     * product as the one to replace; otherwise null. While the listener is unset, clicks do
     * nothing.
     */
    var purchaseListener: ((InAppProduct, InAppProduct?) -> Unit)? = null

    init {
        orientation = VERTICAL
        View.inflate(context, R.layout.subscription_year_layout, this)
        findViewById<AppCompatTextView>(R.id.year).setOnClickListener {
            // An owned subscription is handed over so the purchase can replace it
            val replacedProduct = if (App.billing().isPurchased(SkuCatalog.replaceableSubscription())) SkuCatalog.replaceableSubscription() else null
            purchaseListener?.invoke(SkuCatalog.yearSubscription(), replacedProduct)
        }
        // The buy view builds the same pair as the year label, so both views start the same
        // purchase.
        findViewById<AppCompatTextView>(R.id.buy).setOnClickListener {
            val replacedProduct = if (App.billing().isPurchased(SkuCatalog.replaceableSubscription())) SkuCatalog.replaceableSubscription() else null
            purchaseListener?.invoke(SkuCatalog.yearSubscription(), replacedProduct)
        }
        // Filled in here so the view shows a price and the right visibility before any billing
        // callback arrives.
        updatePrices()
        updateVisibility()
    }

    @SuppressLint("SetTextI18n")
    override fun updatePrices() {
        val price = App.billing().price(SkuCatalog.yearSubscription())
        // With a blank price the label is shown alone, with no trailing space; otherwise label L
        // and price P give "L P".
        if (price.isNotBlank()) {
            findViewById<TextView>(R.id.year)?.text = context.getString(R.string.pro_subscription_year_blank) + " " + price
        } else {
            findViewById<TextView>(R.id.year)?.text = context.getString(R.string.pro_subscription_year_blank)
        }
    }

    /**
     * Both views hide once the yearly subscription is owned and show otherwise, so neither offers
     * a product the user already has.
     */
    override fun updateVisibility() {
        if (App.billing().isPurchased(SkuCatalog.yearSubscription())) {
            findViewById<AppCompatTextView>(R.id.year).hide()
        } else {
            findViewById<AppCompatTextView>(R.id.year).show()
        }
        if (App.billing().isPurchased(SkuCatalog.yearSubscription())) {
            findViewById<AppCompatTextView>(R.id.buy).hide()
        } else {
            findViewById<AppCompatTextView>(R.id.buy).show()
        }
    }

    override fun onDetachedFromWindow() {
        // Unregistering on detach stops billing callbacks from reaching a view that is no longer
        // on screen.
        BillingObserver.unregister(this)
        super.onDetachedFromWindow()
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        BillingObserver.register(this)
    }
}
