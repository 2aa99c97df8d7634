/*
 * A two-button subscription offer, year and month. Each button calls purchaseListener straight
 * away with its product and, when available, the other term as a secondary product. Button labels
 * are built from App.sessionState prices, and each button is shown only while its product is
 * available. While attached, the view is registered with BillingObserver as a BillingListener.
 */
package com.lordevio.ui.subscription.widget

import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.widget.AppCompatTextView
import com.lordevio.ui.App
import com.lordevio.ui.base.factory.BillingListener
import com.lordevio.ui.base.factory.BillingObserver
import com.lordevio.ui.base.factory.InAppProduct
import com.lordevio.ui.base.factory.SkuCatalog
import com.lordevio.ui.base.extensions.hide
import com.lordevio.ui.base.extensions.show
import fast.motion.app.R
import fast.motion.app.R.id as ViewIds

class SubscriptionYearMonthView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr), BillingListener {

    init {
        // The orientation is set before inflating because the layout's children are added directly
        // to this LinearLayout.
        orientation = VERTICAL
        inflate(context, R.layout.subscription_year_month2_layout, this)
        findViewById<AppCompatTextView>(ViewIds.year).setOnClickListener {
            val secondary =
                if (App.sessionState.isAvailable(SkuCatalog.month)) SkuCatalog.month else null
            purchaseListener?.invoke(SkuCatalog.year, secondary)
        }
        findViewById<AppCompatTextView>(ViewIds.month).setOnClickListener {
            val secondary =
                if (App.sessionState.isAvailable(SkuCatalog.year)) SkuCatalog.year else null
            purchaseListener?.invoke(SkuCatalog.month, secondary)
        }
        updatePrices()
        updateVisibility()
    }

    override fun onPurchaseFailed(s: String?) {
        super.onPurchaseFailed(s)
    }

    override fun onPurchased(sku: String) {
        super.onPurchased(sku)
    }

    override fun onSkuRestored(sku: String?) {
        super.onSkuRestored(sku)
    }

    @SuppressLint("SetTextI18n")
    override fun updatePrices() {
        val productStore = App.sessionState
        val month = productStore.priceOf(SkuCatalog.month)
        val year = productStore.priceOf(SkuCatalog.year)

        if (month.isBlank()) {
            findViewById<TextView>(ViewIds.month)?.text =
                context.getString(R.string.pro_subscription_month_blank)
        } else {
            findViewById<TextView>(ViewIds.month)?.text =
                context.getString(R.string.subscribe_month, month)
        }

        if(year.isBlank()){
            findViewById<TextView>(ViewIds.year)?.text =
                context.getString(R.string.pro_subscription_year_blank)
        } else {
            findViewById<TextView>(ViewIds.year)?.text =
                context.getString(R.string.pro_subscription_year_blank) + " " + year
        }
    }

    /**
     * Both buttons are rechecked against availability on every call, so a button hidden earlier
     * appears again once its product becomes available.
     */
    override fun updateVisibility() {
        if (App.sessionState.isAvailable(SkuCatalog.year)) {
            findViewById<AppCompatTextView>(ViewIds.year).show()
        } else {
            findViewById<AppCompatTextView>(ViewIds.year).hide()
        }
        if (App.sessionState.isAvailable(SkuCatalog.month)) {
            findViewById<AppCompatTextView>(ViewIds.month).show()
        } else {
            findViewById<AppCompatTextView>(ViewIds.month).hide()
        }
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        BillingObserver.register(this)
    }

    override fun onDetachedFromWindow() {
        BillingObserver.unregister(this)
        super.onDetachedFromWindow()
    }

    /**
     * Initialized after the init block, so the click lambdas wired there read whatever value is
     * assigned later from outside.
     */
    var purchaseListener: ((InAppProduct, InAppProduct?) -> Unit)? = null
}
