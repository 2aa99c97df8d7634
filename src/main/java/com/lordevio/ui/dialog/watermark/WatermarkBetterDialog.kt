package com.lordevio.ui.dialog.watermark

import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.fragment.app.Fragment
import app.files.FeatureFlags
import com.bumptech.glide.Glide
import com.lordevio.ui.App
import com.lordevio.ui.base.extensions.hide
import com.lordevio.ui.dialog.BaseDialog
import fast.motion.app.R
import fast.motion.app.R.id as ViewIds

/**
 * Shown before an export that would carry the watermark: remove it (buy), unlock it with an ad,
 * or keep it.
 */
class WatermarkBetterDialog : BaseDialog() {

    interface Listener {
        fun onRemoveWatermark()
        fun onWatchAd()
        // The watermark stopped being required while the dialog was open, e.g. it was bought
        fun onExport()
        fun onKeepWatermark()
    }

    /**
     * Resolved from the target fragment on each access; null when it does not implement Listener.
     */
    val listener: Listener? get() = targetFragment as? Listener

    override val screenName: String get() = "watermark even better"

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.dialog_watermark_better, container)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val preview = view.findViewById<ImageView>(ViewIds.watermarkPreview)
        Glide.with(preview).load(arguments?.getParcelable<Uri>(EXTRA_URI)).into(preview)
        // The dialog stays open during the purchase; onResume sees the result
        view.findViewById<View>(ViewIds.removeButton).setOnClickListener { listener?.onRemoveWatermark() }
        view.findViewById<View>(ViewIds.keepButton).setOnClickListener {
            listener?.onKeepWatermark()
            dismiss()
        }
        view.findViewById<View>(ViewIds.closeButton).setOnClickListener { dismiss() }
        val adButton = view.findViewById<View>(ViewIds.adButton)
        if (FeatureFlags.isSkipAvailable()) {
            adButton.setOnClickListener {
                listener?.onWatchAd()
                dismiss()
            }
        } else {
            adButton.hide()
        }
    }

    override fun onResume() {
        super.onResume()
        if (!App.sessionState.isWatermarkRequired()) {
            listener?.onExport()
            dismiss()
        }
    }

    companion object {
        private const val EXTRA_URI = "uri"

        fun show(target: Fragment, uri: Uri) {
            val activity = target.activity ?: return
            val dialog = WatermarkBetterDialog()
            dialog.setTargetFragment(target, 0)
            dialog.arguments = Bundle().apply { putParcelable(EXTRA_URI, uri) }
            dialog.show(activity.supportFragmentManager, WatermarkBetterDialog::class.java.name)
        }
    }
}
