/*
 * A selectable subscription option card. It inflates its own layout with a title, subtitle, price
 * and radio icon, fills the title and subtitle from XML attributes, and paints a background chosen
 * by its style. Callers then set texts and price in code, and changing the selected state swaps
 * the radio icon.
 */
package com.lordevio.ui.subscription.widget

import android.content.Context
import android.util.AttributeSet
import android.widget.ImageView
import android.widget.TextView
import androidx.annotation.DrawableRes
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.lordevio.ui.base.extensions.getDimensionInt
import fast.motion.app.R
import fast.motion.app.R.styleable as Styleables
import fast.motion.app.R.id as ViewIds

class PurchaseItemView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr) {

    enum class ItemStyle(@DrawableRes val backgroundRes: Int) {
        Black(R.drawable.subscription_item_black),
        Pink(R.drawable.subscription_item_purple)
    }

    /**
     * The setter repaints only when the value actually changes, so init must call applyBackground
     * itself for the default Black.
     */
    var style = ItemStyle.Black
        set(value) {
            if (field != value) {
                field = value
                applyBackground()
            }
        }

    init {
        inflate(context, R.layout.subscription_item_layout, this)
        bindAttributes(context, attrs, defStyleAttr)
        context.getDimensionInt(R.dimen.medium).let { setPadding(it, it, it, it) }
        applyBackground()
    }

    /**
     * Reads the title and subtitle from the SubscribeItemView styleable. With no attributes the
     * texts stay as the layout defines them, and a missing attribute becomes an empty string. The
     * typed array is recycled even if a lookup throws.
     */
    private fun bindAttributes(context: Context, attrs: AttributeSet?, defStyleAttr: Int, defStyleRes: Int = 0) {
        if (attrs != null) {
            val array = context.theme.obtainStyledAttributes(attrs, Styleables.SubscribeItemView, defStyleAttr, defStyleRes)
            try {
                // attribute indices: 1 is the title, 0 is the subtitle
                findViewById<TextView>(ViewIds.title).text = array.getString(1).orEmpty()
                findViewById<TextView>(ViewIds.subtitle).text = array.getString(0).orEmpty()
            } finally {
                array.recycle()
            }
        }
    }

    private fun applyBackground() {
        setBackgroundResource(style.backgroundRes)
    }

    fun setPrice(price: String?) {
        findViewById<AppCompatTextView>(ViewIds.price).text = price?.removeSuffix("\u00a0.")
    }

    /**
     * Keeps the radio icon in step with the view's selected state, which SubscriptionGroupView
     * toggles through its own selected property.
     */
    override fun setSelected(selected: Boolean) {
        super.setSelected(selected)
        findViewById<ImageView>(ViewIds.radio).setImageResource(
            if (selected) R.drawable.ic_subscribe_select else R.drawable.ic_subscribe_unselect
        )
    }

    fun setSubtitle(subtitle: String?) {
        findViewById<TextView>(ViewIds.subtitle).text = subtitle
    }

    fun setTitle(title: String?) {
        findViewById<TextView>(ViewIds.title).text = title
    }

}
