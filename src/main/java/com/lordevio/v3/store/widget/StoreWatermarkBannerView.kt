/*
 * Builds a banner offering watermark removal. Its buy button invokes an optional callback and
 * shows the price from App.sessionState when one is known.
 */
package com.lordevio.v3.store.widget

import android.content.Context
import android.util.AttributeSet
import android.view.View
import com.lordevio.ui.App
import com.lordevio.ui.base.factory.SkuCatalog
import com.lordevio.ui.common.widget.ScreenPercentConstraintView
import fast.motion.app.R
import kotlinx.android.synthetic.main.store_banner_watermark.view.*

class StoreWatermarkBannerView
@JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) :
    ScreenPercentConstraintView(context, attrs, defStyleAttr) {

    // It is read at click time, so it can be set after construction, and while it is null, clicks
    // do nothing.
    var callback: (() -> Unit)? = null

    init {
        addLayout()
        setupButton()
    }

    private fun addLayout() {
        View.inflate(context, R.layout.store_banner_watermark, this)
    }

    private fun setupButton() {
        // The price is read once during init, so later price changes do not update the button.
        val price = App.sessionState.getPrice(SkuCatalog.removeWatermark())
        buyRemoveWatermark.setOnClickListener {
            callback?.invoke()
        }

        // the button keeps its default text while no price is known
        if (price.isNotBlank()) {
            buyRemoveWatermark.text = context.getString(R.string.store_remove_watermark_price, price)
        }
    }
}
