/*
 * Styles a sliding tab strip for store categories by setting SlidingTabView's tabStyleDelegate
 * once during init.
 */
package com.lordevio.v3.store.widget

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import androidx.core.content.ContextCompat
import androidx.core.content.res.ResourcesCompat
import com.lordevio.ui.base.extensions.dpToPxInt
import com.lordevio.ui.base.extensions.getDimensionInt
import com.lordevio.ui.base.extensions.spToPxInt
import com.lordevio.v3.store.widget.tabs.SlidingTabView
import fast.motion.app.R

class TabsCategoryView
@JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) :
    SlidingTabView(context, attrs, defStyleAttr) {

    init {

        // It is passed twice to setTextColor, so both entries of the color array are this one
        // color.
        val normalColor: Int = ContextCompat.getColor(context, R.color.store_tab_text)

        tabStyleDelegate.let {
            it.setNotDrawIcon(true)
            it.setNeedTabTextColorScrollUpdate(true)
            it.setShouldExpand(true)
            // The transparent frame and divider, zero divider padding, zero underline height and
            // undrawn icons leave the text and indicator as the only things drawn.
            it.setFrameColor(Color.TRANSPARENT)
            it.setCornerRadio(dpToPxInt(14))
            it.tabPadding = dpToPxInt(14)
            it.setTextColor(intArrayOf(normalColor, normalColor))
            it.tabTypeface = ResourcesCompat.getFont(context, R.font.roboto_medium)
            it.tabTextSize = spToPxInt(16)
            it.dividerColor = Color.TRANSPARENT
            it.dividerPadding = 0
            it.indicatorColor = ContextCompat.getColor(context, R.color.store_tab_indicator)
            it.indicatorHeight = context.getDimensionInt(R.dimen.store_tabs_height)
            it.underlineHeight = 0
            it.setTextAllCaps(false)
            it.shouldExpand = false
        }
    }
}
