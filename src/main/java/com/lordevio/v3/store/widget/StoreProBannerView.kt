/*
 * Builds the store's premium banner, whose texts depend on premium status and whose background is
 * a rounded image. Construction inflates the layout, starts the background load and sets the
 * texts. The view registers with BillingObserver on attach and unregisters on detach, and
 * updateVisibility picks the title and subtitle from App.sessionState.
 */
package com.lordevio.v3.store.widget

import android.content.Context
import android.util.AttributeSet
import android.view.View
import com.bumptech.glide.Glide
import com.bumptech.glide.load.MultiTransformation
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.request.RequestOptions
import com.lordevio.ui.App
import com.lordevio.ui.base.extensions.getDimensionInt
import com.lordevio.ui.base.factory.BillingListener
import com.lordevio.ui.base.factory.BillingObserver
import com.lordevio.ui.base.factory.isPremium
import com.lordevio.ui.common.widget.ScreenPercentConstraintView
import fast.motion.app.R
import editor.video.motion.fast.slow.core.extensions.intoCallback as loadDrawable
import kotlinx.android.synthetic.main.store_banner_premium.view.*

class StoreProBannerView
@JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) :
    ScreenPercentConstraintView(context, attrs, defStyleAttr), BillingListener {

    // The layout is inflated first because updateVisibility writes to its title and subtitle
    // views.
    init {
        addLayout()
        loadBackground()
        updateVisibility()
    }

    private fun addLayout() {
        View.inflate(context, R.layout.store_banner_premium, this)
    }

    private fun loadBackground() {
        val radius = context.getDimensionInt(R.dimen.store_banner_radius)
        // CenterCrop runs first, then the corners are rounded with the store_banner_radius size.
        val options = RequestOptions.bitmapTransform(MultiTransformation(CenterCrop(), RoundedCorners(radius)))
        // No child view receives the image: the loaded drawable is handed to the lambda, which
        // sets it as this view's own background.
        Glide.with(context)
            .load(R.drawable.store_banner_premium).apply(options)
            .loadDrawable { background = it }
    }

    // Title and subtitle are always set as a pair, so they never mix premium and non-premium
    // strings.
    override fun updateVisibility() {
        if (isPremium(App.sessionState)) {
            title.setText(R.string.mainpage_premium_card_premium_title)
            subtitle.setText(R.string.mainpage_premium_card_premium_subtitle)
        } else {
            title.setText(R.string.store_pro_card_title)
            subtitle.setText(R.string.store_pro_card_subtitle)
        }
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        BillingObserver.register(this)
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        BillingObserver.unregister(this)
    }
}
