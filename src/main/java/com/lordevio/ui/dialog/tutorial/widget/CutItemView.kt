/*
 * Tutorial timeline cell that inflates its own layout, styles itself as selected or unselected
 * from an XML attribute, and shows a frame image loaded with Glide. The init block inflates the
 * layout before reading attributes, so the container and icon views exist when they are looked up.
 * setFrame can be called any time after construction.
 */
package com.lordevio.ui.dialog.tutorial.widget

import android.content.Context
import android.net.Uri
import android.util.AttributeSet
import android.widget.FrameLayout
import android.widget.ImageView
import androidx.constraintlayout.widget.ConstraintLayout
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import fast.motion.app.R
import fast.motion.app.R.styleable as Styleables
import fast.motion.app.R.id as ViewIds
import com.lordevio.ui.base.extensions.invisible
import com.lordevio.ui.base.extensions.show

class CutItemView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr) {

    init {
        inflate(context, R.layout.v2_tutorial_cut_timeline_item, this)
        applyAttributes(context, attrs, defStyleAttr)
    }

    /**
     * When attrs is null, as when the view is built in code, nothing is styled and the inflated
     * layout's own background and icon state stay as they are.
     */
    private fun applyAttributes(context: Context, attrs: AttributeSet?, defStyleAttr: Int, defStyleRes: Int = 0) {
        attrs?.let {
            val array = context.theme.obtainStyledAttributes(
                attrs,
                Styleables.CutItemView, defStyleAttr, defStyleRes
            )
            // The finally block recycles the TypedArray even if a view lookup throws.
            try {
                // Unset means unselected.
                val selected = array.getBoolean(Styleables.CutItemView_selected, false)
                if (selected) {
                    findViewById<FrameLayout>(ViewIds.frameContainer)
                        .setBackgroundResource(R.drawable.v2_item_stopmo_select)
                    // The icon lookup is nullable, so a layout without selectedIcon is skipped
                    // rather than crashing.
                    findViewById<ImageView?>(ViewIds.selectedIcon)?.also { it.show() }
                } else {
                    findViewById<FrameLayout>(ViewIds.frameContainer)
                        .setBackgroundResource(R.drawable.v2_item_stopmo_unselect)
                    findViewById<ImageView?>(ViewIds.selectedIcon)?.also { it.invisible() }
                }
            } finally {
                array.recycle()
            }
        }
    }

    /**
     * The same frameImage view is both the Glide lifecycle target and the image target, and the
     * placeholder shows until the load finishes.
     */
    fun setFrame(uri: Uri?) {
        Glide.with(findViewById<ImageView>(ViewIds.frameImage))
            .load(uri)
            .apply(RequestOptions().placeholder(R.drawable.mini_tutorial_picasso))
            .into(findViewById<ImageView>(ViewIds.frameImage))
    }
}
