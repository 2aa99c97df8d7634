/*
 * Shows a filter pack's title and purchase options in a bottom sheet with a gradient background.
 * The purchase callback is stored on purchasesView instead of here. When FeatureFlags.isEnabled is
 * set, the store link and the unlock label are hidden. Otherwise tapping the description invokes
 * storeListener. bindPack fills in the title, the background and the pack, in that order.
 */
package com.lordevio.ui.tools.widget.bottom

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.util.AttributeSet
import androidx.core.content.ContextCompat
import androidx.core.graphics.ColorUtils
import androidx.emoji.widget.EmojiAppCompatTextView
import app.files.FeatureFlags
import com.lordevio.ui.base.extensions.disable
import com.lordevio.ui.base.extensions.hide as gone
import com.lordevio.ui.base.extensions.invisible
import com.lordevio.core.items.FilterPack
import com.lordevio.ui.common.widget.bottom.LazyBottomSheetView
import fast.motion.app.R
import kotlinx.android.synthetic.main.v2_layout_tools_store.view.*

class BottomStoreView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyle: Int = 0) :
    LazyBottomSheetView(context, attrs, defStyle) {

    var storeListener: (() -> Unit)? = null

    // The getter reads null if purchasesView is absent, and the setter then does nothing.
    var purchaseListener: ((String) -> Unit)?
        get() = purchasesView?.purchaseListener
        set(listener) {
            purchasesView?.purchaseListener = listener
        }

    init {
        inflate(context, R.layout.v2_layout_tools_store, this)

        if (FeatureFlags.isEnabled) {
            description.disable()
            description.invisible()
            purchasesView.findViewById<EmojiAppCompatTextView>(R.id.unlock).gone()
        } else {
            description?.setOnClickListener { storeListener?.invoke() }
        }
    }

    fun bindPack(pack: FilterPack) {
        setTitle(pack.title)
        applyBackground()
        setPack(pack)
    }

    private fun setPack(pack: FilterPack) {
        purchasesView?.updateForPack(pack = pack, buyable = true)
    }

    private fun setTitle(title: String) {
        this.title?.text = title
    }

    private fun applyBackground() {
        // The cast throws if the resource is not a GradientDrawable.
        val drawable = ContextCompat.getDrawable(context, R.drawable.store_bottom_shape) as GradientDrawable
        drawable.shape = GradientDrawable.RECTANGLE
        // Setting colors below replaces this solid red with the gradient.
        drawable.setColor(0xffff0000.toInt())

        val startColor = ContextCompat.getColor(context, R.color.accent)
        val endColor = ContextCompat.getColor(context, R.color.main_back)
        // The color sits 25% of the way from main_back toward accent, and Color.rgb then drops the
        // alpha so the result is opaque.
        val color = ColorUtils.blendARGB(endColor, startColor, 0.25f)
        val finalColor = Color.rgb(Color.red(color), Color.green(color), Color.blue(color))
        drawable.colors = intArrayOf(endColor, finalColor)

        val radius = resources.getDimension(R.dimen.big)
        // The eight values are x/y pairs for top-left, top-right, bottom-right and bottom-left, so
        // only the top corners are rounded.
        drawable.cornerRadii = floatArrayOf(radius, radius, radius, radius, 0f, 0f, 0f, 0f)
        layout.background = drawable
    }

}
