/*
 * Inflates mini_store_rewarded_layout into itself and forwards clicks on the rewarded and premium
 * children to two optional callbacks supplied by the host.
 */
package com.lordevio.ui.store.widget

import android.content.Context
import android.util.AttributeSet

import androidx.constraintlayout.widget.ConstraintLayout

import fast.motion.app.R

import kotlinx.android.synthetic.main.mini_store_rewarded_layout.view.*

class MiniStoreRewardedView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr) {

    var rewardedListener: (() -> Unit)? = null
    var premiumListener: (() -> Unit)? = null

    init {
        inflate(context, R.layout.mini_store_rewarded_layout, this)
        // The callbacks are read at click time, so they may be set after construction; while one
        // is null its clicks are ignored.
        rewarded.setOnClickListener { rewardedListener?.invoke() }
        premium.setOnClickListener { premiumListener?.invoke() }
    }
}
