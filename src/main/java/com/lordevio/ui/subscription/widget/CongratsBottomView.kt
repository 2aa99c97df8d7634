package com.lordevio.ui.subscription.widget

import android.content.Context
import android.util.AttributeSet
import android.view.View
import com.lordevio.ui.common.widget.bottom.LazyBottomSheetView

/**
 * The sheet that thanks for a purchase. show() opens it over a dim view, after the congrats
 * listener has prepared it; hide() closes both, and the close listener follows.
 */
class CongratsBottomView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : LazyBottomSheetView(context, attrs, defStyleAttr) {

    private var congratsListener: (() -> Unit)? = null
    private var dimView: View? = null

    fun setCongratsListener(listener: (() -> Unit)?) {
        congratsListener = listener
    }

    fun setDimView(view: View?) {
        dimView = view
    }

    fun show() {
        congratsListener?.invoke()
        dimView?.visibility = VISIBLE
        open()
    }

    fun hide() {
        dimView?.visibility = GONE
        close()
    }
}
