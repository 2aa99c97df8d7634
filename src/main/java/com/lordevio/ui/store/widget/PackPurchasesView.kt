/*
 * Pack purchase row that inflates layout_pack_purchase and reports the SKU the user picks through
 * purchaseListener. The host calls updateForPack to put the unlock button in one of two states. In
 * the buy state it shows a price and reports the pack's in-app SKU. In the unlocked state it does
 * nothing when tapped. The pro button, wired once in init, always reports the pro catalog SKU.
 */
package com.lordevio.ui.store.widget

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Color
import android.util.AttributeSet

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import androidx.core.content.ContextCompat

import com.lordevio.ui.base.extensions.hide

import com.lordevio.core.items.FilterPack
import com.lordevio.ui.App
import com.lordevio.ui.base.factory.SkuCatalog

import fast.motion.app.R

import kotlinx.android.synthetic.main.layout_pack_purchase.view.*

class PackPurchasesView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr) {

    var purchaseListener: ((sku: String) -> Unit)? = null

    @SuppressLint("StringFormatInvalid")
    private fun setBuyTextButton(pack: FilterPack) {
        // If the session state returns a blank price, the button falls back to
        // store_buy_button_empty; otherwise the price is formatted into store_buy_button.
        App.sessionState.getPrice(pack.inApp.sku)
            .takeIf { it.isNotBlank() }
            ?.let { price ->
                unlock.text = resources.getString(R.string.store_buy_button, price)
            }
            ?: unlock.setText(R.string.store_buy_button_empty)
    }

    fun updateForPack(pack: FilterPack, buyable: Boolean) {
        if (buyable) {
            setBuyTextButton(pack)
            unlock.setBackgroundResource(R.drawable.v2_button_white_shape)
            unlock.setTextColor(ContextCompat.getColor(context!!, R.color.main_back))
            unlock.setOnClickListener { purchaseListener?.invoke(pack.inApp.sku) }
        } else {
            // Pins the end edge of unlock to the end of purchasesLayout, offset by the normal
            // dimension, in the same pass that hides pro below.
            ConstraintSet().apply {
                clone(purchasesLayout)
                connect(R.id.unlock, ConstraintSet.END, R.id.purchasesLayout, ConstraintSet.END, resources.getDimension(R.dimen.normal).toInt())
                applyTo(purchasesLayout)
            }
            unlock.setText(R.string.store_unlocked)
            pro.hide()
            unlock.setBackgroundResource(R.drawable.btn_inapp_shape_unlocked)
            unlock.setTextColor(Color.WHITE)
            // Clearing the listener stops an unlocked pack from starting a purchase.
            unlock.setOnClickListener(null)
        }
    }

    init {
        inflate(context, R.layout.layout_pack_purchase, this)
        pro.setOnClickListener { purchaseListener?.invoke(SkuCatalog.pro.sku) }
    }
}
