/*
 * Tutorial timeline of six CutItemView cells inflated from its layout; setFrames fills every cell
 * with one image.
 */
package com.lordevio.ui.dialog.tutorial.widget

import android.content.Context
import android.net.Uri
import android.util.AttributeSet
import androidx.constraintlayout.widget.ConstraintLayout
import fast.motion.app.R
import fast.motion.app.R.id as ViewIds

class CutTimeline @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr) {

    init {
        inflate(context, R.layout.v2_tutorial_cut_timeline, this)
    }

    /**
     * Each of the six cells gets the same uri, null included, and each starts its own independent
     * Glide load.
     */
    fun setFrames(uri: Uri?) {
        findViewById<CutItemView>(ViewIds.cutItem1).setFrame(uri)
        findViewById<CutItemView>(ViewIds.cutItem2).setFrame(uri)
        findViewById<CutItemView>(ViewIds.cutItem4).setFrame(uri)
        findViewById<CutItemView>(ViewIds.cutItem5).setFrame(uri)
        findViewById<CutItemView>(ViewIds.cutItem6).setFrame(uri)
        findViewById<CutItemView>(ViewIds.cutItem3).setFrame(uri)
    }
}
