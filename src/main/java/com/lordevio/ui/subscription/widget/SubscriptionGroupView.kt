/*
 * A three-option subscription picker (month, year, forever) that keeps at most one item selected,
 * shows prices from App.sessionState and hands the chosen product to purchaseListener when the
 * unlock button is tapped. Item clicks go through onClick into the selected property, whose setter
 * flips each item's selected state. While attached, the view is registered with BillingObserver as
 * a BillingListener, and updateVisibility moves the selection off any item whose product is
 * unavailable.
 */
package com.lordevio.ui.subscription.widget

import android.content.Context
import android.util.AttributeSet
import android.view.View
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.lordevio.ui.App
import com.lordevio.ui.base.factory.BillingListener
import com.lordevio.ui.base.factory.BillingObserver
import com.lordevio.ui.base.factory.InAppProduct
import com.lordevio.ui.base.factory.SkuCatalog
import com.lordevio.ui.base.extensions.hide
import com.lordevio.ui.base.extensions.show
import fast.motion.app.R
import fast.motion.app.R.id as ViewIds

class SubscriptionGroupView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr), View.OnClickListener, BillingListener {

    /**
     * Passed on to all three items. It is reapplied only when the value changes, so init calls
     * applyStyle once for the default.
     */
    var style = PurchaseItemView.ItemStyle.Black
        set(value) {
            if (field != value) {
                field = value
                applyStyle()
            }
        }

    /**
     * Deselects the previous view before selecting the new one. Assigning null leaves nothing
     * selected, and the unlock button then does nothing.
     */
    var selected: View? = null
        set(value) {
            field?.isSelected = false
            value?.isSelected = true
            field = value
        }

    /**
     * Year starts selected; updateVisibility runs last so it can move that default when a product
     * is unavailable.
     */
    init {
        inflate(context, R.layout.subscription_group_layout, this)
        applyStyle()
        selected = findViewById<PurchaseItemView>(ViewIds.year)
        findViewById<PurchaseItemView>(ViewIds.month).setOnClickListener(this)
        findViewById<PurchaseItemView>(ViewIds.year).setOnClickListener(this)
        findViewById<PurchaseItemView>(ViewIds.forever).setOnClickListener(this)
        findViewById<AppCompatTextView>(ViewIds.unlock).setOnClickListener { dispatchPurchase() }
        updatePrices()
        updateVisibility()
    }

    private fun applyStyle() {
        findViewById<PurchaseItemView>(ViewIds.month).style = style
        findViewById<PurchaseItemView>(ViewIds.year).style = style
        findViewById<PurchaseItemView>(ViewIds.forever).style = style
    }

    /**
     * Takes the primary product from the selected item and offers the other term as a secondary
     * product when it is available. For example, month selected with year available gives (month,
     * year). Forever never gets a secondary, and with no selection no branch matches and nothing
     * is invoked.
     */
    private fun dispatchPurchase() {
        val current = selected
        when {
            current == findViewById<PurchaseItemView>(ViewIds.month) -> {
                val secondary =
                    if (App.sessionState.isAvailable(SkuCatalog.year)) SkuCatalog.year else null
                purchaseListener?.invoke(SkuCatalog.month, secondary)
            }
            current == findViewById<PurchaseItemView>(ViewIds.year) -> {
                val secondary =
                    if (App.sessionState.isAvailable(SkuCatalog.month)) SkuCatalog.month else null
                purchaseListener?.invoke(SkuCatalog.year, secondary)
            }
            current == findViewById<PurchaseItemView>(ViewIds.forever) -> {
                purchaseListener?.invoke(SkuCatalog.forever, null)
            }
        }
    }

    /**
     * Declared after init, so its null initializer runs after the init block; it is meant to be
     * set from outside once the view exists.
     */
    var purchaseListener: ((InAppProduct, InAppProduct?) -> Unit)? = null

    private fun selectView(view: View?) {
        selected?.isSelected = false
        view?.isSelected = true
        selected = view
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

    override fun updatePrices() {
        val productStore = App.sessionState
        findViewById<PurchaseItemView>(ViewIds.month).setPrice(
            productStore.priceOf(SkuCatalog.month)
        )
        findViewById<PurchaseItemView>(ViewIds.year).setPrice(
            productStore.priceOf(SkuCatalog.year)
        )
        findViewById<PurchaseItemView>(ViewIds.forever).setPrice(
            productStore.priceOf(SkuCatalog.forever)
        )
    }

    /**
     * Example: month is selected while month and year are both unavailable. The month check moves
     * current to year, the year check then moves it to forever, and only if forever is also
     * unavailable does the selection become null.
     */
    override fun updateVisibility() {
        var current = selected
        val month = findViewById<PurchaseItemView>(ViewIds.month)
        val year = findViewById<PurchaseItemView>(ViewIds.year)
        val forever = findViewById<PurchaseItemView>(ViewIds.forever)

        // the selection is passed on to the next item where the current one is affected
        if (month.visibility == View.VISIBLE) {
            if (App.sessionState.isAvailable(SkuCatalog.month)) {
                month.show()
            } else {
                if (current == month) current = year
                month.hide()
            }
        }

        if (year.visibility == View.VISIBLE) {
            if (App.sessionState.isAvailable(SkuCatalog.year)) {
                year.show()
            } else {
                if (current == year) current = forever
                year.hide()
            }
        }

        if (forever.visibility == View.VISIBLE) {
            if (App.sessionState.isAvailable(SkuCatalog.forever)) {
                forever.show()
            } else {
                if (current == forever) current = null
                forever.hide()
            }
        }

        if (selected != current) selected = current
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        BillingObserver.register(this)
    }

    /**
     * Only the three items register this listener, so the cast yields one of them; clicking the
     * item that is already selected changes nothing.
     */
    override fun onClick(view: View?) {
        val item = view as? PurchaseItemView
        if (selected != item) selectView(item)
    }

    /**
     * Mirrors onAttachedToWindow, so the registration lasts only while the view is attached.
     */
    override fun onDetachedFromWindow() {
        BillingObserver.unregister(this)
        super.onDetachedFromWindow()
    }
}
