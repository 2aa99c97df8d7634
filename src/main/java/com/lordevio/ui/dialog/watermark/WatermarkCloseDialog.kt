/*
 * Shows a dialog offering four choices after the watermark close button is tapped: remove
 * watermark, close, buy pro, or skip, the last offered only when FeatureFlags.isSkipAvailable() is
 * true. Each click goes through a private handler that notifies the target fragment, if it
 * implements WatermarkCloseListener, and then dismisses. Remove-watermark and buy-pro also report
 * the choice to Tracker before notifying. The target fragment set in show() is the only link back
 * to the caller, so a caller must implement the listener to receive any result.
 */
package com.lordevio.ui.dialog.watermark

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.fragment.app.Fragment
import com.lordevio.ui.base.analytics.Tracker
import com.lordevio.ui.dialog.BaseDialog
import com.lordevio.ui.store.widget.ButtonProView
import fast.motion.app.R
import app.files.FeatureFlags
import fast.motion.app.R.id as ViewIds
import com.lordevio.ui.base.extensions.TextStyler
import com.lordevio.ui.base.extensions.ThemeColors
import com.lordevio.ui.base.extensions.hide
import com.lordevio.ui.base.extensions.show

class WatermarkCloseDialog : BaseDialog() {

    interface WatermarkCloseListener {
        fun onRemoveWatermark()
        fun onClose()
        fun onBuyPro()
        fun onSkip()
    }

    /**
     * Resolved from the target fragment on each access. It is null when the target does not
     * implement WatermarkCloseListener, and then the buttons only run dismiss().
     */
    val listener: WatermarkCloseListener? get() = targetFragment as? WatermarkCloseListener

    /**
     * show() uses requireActivity(), so calling it for a fragment not attached to an activity
     * throws IllegalStateException instead of returning quietly.
     */
    companion object {
        fun show(target: Fragment) {
            val fragment = WatermarkCloseDialog()
            fragment.setTargetFragment(target, 0)
            fragment.show(target.requireActivity().supportFragmentManager, WatermarkCloseDialog::class.java.name)
        }
    }

    override val screenName: String get() = "watermark close button"

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.v2_layout_watermark_close, container)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Handlers are bound as method references qualified with this@WatermarkCloseDialog because
        // inside with() the receiver is the root view.
        with(requireView()) {
            findViewById<AppCompatTextView>(ViewIds.watermarkButton).text =
                TextStyler.style(getString(R.string.button_watermark), ThemeColors.accentColor())
            findViewById<AppCompatTextView>(ViewIds.watermarkButton).setOnClickListener(this@WatermarkCloseDialog::onRemoveClick)
            findViewById<ImageView>(ViewIds.closeButton).setOnClickListener(this@WatermarkCloseDialog::onCloseClick)
            findViewById<ButtonProView>(ViewIds.proButton).setOnClickListener(this@WatermarkCloseDialog::onBuyProClick)
            // When the flag is off, the skip button is hidden and gets no click listener at all.
            if (FeatureFlags.isSkipAvailable()) {
                findViewById<View>(ViewIds.skipButton).show()
                findViewById<View>(ViewIds.skipButton).setOnClickListener(this@WatermarkCloseDialog::onSkipClick)
            } else {
                findViewById<View>(ViewIds.skipButton).hide()
            }
        }
    }

    private fun onRemoveClick(view: View) = removeWatermark()

    private fun onCloseClick(view: View) = close()

    private fun onBuyProClick(view: View) = buyPro()

    private fun onSkipClick(view: View) = skip()

    private fun removeWatermark() {
        Tracker.trackWatermarkClose(Tracker.WatermarkButton.REMOVE_WATERMARK)
        listener?.onRemoveWatermark()
        dismiss()
    }

    /**
     * Unlike removeWatermark and buyPro, close and skip send nothing to Tracker.
     */
    private fun close() {
        listener?.onClose()
        dismiss()
    }

    private fun buyPro() {
        Tracker.trackWatermarkClose(Tracker.WatermarkButton.BUY_PRO)
        listener?.onBuyPro()
        dismiss()
    }

    private fun skip() {
        listener?.onSkip()
        dismiss()
    }
}
