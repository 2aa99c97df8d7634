package com.lordevio.ui.debug

import android.app.Activity
import android.content.Context
import android.util.AttributeSet
import android.widget.LinearLayout
import com.google.android.material.snackbar.ContentViewCallback

/**
 * Content of the debug snackbar (root of layout debug_snackbar). It animates itself in and out for
 * the bar, and holds the bar and the activity it was opened from.
 */
class DebugSnackbarView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr), ContentViewCallback {

    var dialog: DebugSnackbar? = null
    var activity: Activity? = null

    override fun animateContentIn(delay: Int, duration: Int) {
        alpha = 0f
        animate().alpha(1f).setStartDelay(delay.toLong()).setDuration(duration.toLong()).start()
    }

    override fun animateContentOut(delay: Int, duration: Int) {
        alpha = 1f
        animate().alpha(0f).setStartDelay(delay.toLong()).setDuration(duration.toLong()).start()
    }
}
