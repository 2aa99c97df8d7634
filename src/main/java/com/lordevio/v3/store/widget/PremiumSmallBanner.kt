/*
 * Builds a small premium banner with a rounded, cross-faded image and a title chosen by premium
 * status. Construction inflates the layout, starts the image load and sets the title. While
 * attached to a window, the view is registered with BillingObserver as a BillingListener, and
 * updateVisibility picks the title again from App.sessionState.
 */
package com.lordevio.v3.store.widget

import android.content.Context
import android.util.AttributeSet
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import com.bumptech.glide.Glide
import com.bumptech.glide.load.MultiTransformation
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions.withCrossFade
import com.bumptech.glide.request.RequestOptions
import com.bumptech.glide.request.transition.DrawableCrossFadeFactory
import com.lordevio.ui.App
import com.lordevio.ui.base.extensions.getDimensionInt
import com.lordevio.ui.base.factory.BillingListener
import com.lordevio.ui.base.factory.BillingObserver
import com.lordevio.ui.base.factory.isPremium
import fast.motion.app.R
import kotlinx.android.synthetic.main.settings_banner_premium.view.*

class PremiumSmallBanner
@JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0)
    : ConstraintLayout(context, attrs, defStyleAttr), BillingListener {

    // The layout must be inflated first, because the image and title used by the next two calls
    // are its child views.
    init {
        addLayout()
        loadBanner()
        updateVisibility()
    }

    private fun addLayout() {
        View.inflate(context, R.layout.settings_banner_premium, this)
    }

    private fun loadBanner() {
        val radius = context.getDimensionInt(R.dimen.settings_banner_radius)
        // CenterCrop runs first, then the corners are rounded with the settings_banner_radius size.
        val cornerTransformation = MultiTransformation(CenterCrop(), RoundedCorners(radius))
        val options = RequestOptions.bitmapTransform(cornerTransformation)
        // With cross-fade enabled, the previous drawable fades out while the loaded one fades in.
        val requestFactory = DrawableCrossFadeFactory.Builder().setCrossFadeEnabled(true).build()

        Glide.with(context).load(R.drawable.settings_premium).apply(options).transition(withCrossFade(requestFactory)).into(image)
    }

    // Only the title text changes here, and visibility is not touched.
    override fun updateVisibility() {
        if (isPremium(App.sessionState))
            title.setText(R.string.mainpage_premium_card_premium_title)
        else
            title.setText(R.string.store_pro_card_title)
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // Registration follows attachment, so a detached banner is unregistered and no longer
        // updated.
        BillingObserver.register(this)
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        BillingObserver.unregister(this)
    }
}
