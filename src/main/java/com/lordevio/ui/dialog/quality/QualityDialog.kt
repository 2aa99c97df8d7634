package com.lordevio.ui.dialog.quality

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import com.lordevio.core.ffmpeg.entity.Quality
import com.lordevio.ui.base.analytics.Tracker
import com.lordevio.ui.dialog.BaseDialog
import fast.motion.app.R
import fast.motion.app.R.id as ViewIds

/**
 * Lets the user pick the export quality; the choice goes to the target fragment's Listener.
 */
class QualityDialog : BaseDialog() {

    interface Listener {
        fun onQualitySelected(quality: Quality)
    }

    val listener: Listener? get() = targetFragment as? Listener

    override val screenName: String get() = "quality"

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.dialog_quality, container)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        view.findViewById<View>(ViewIds.qualityLow).setOnClickListener { select(Quality.LOW) }
        view.findViewById<View>(ViewIds.qualityMedium).setOnClickListener { select(Quality.MEDIUM) }
        view.findViewById<View>(ViewIds.qualityHigh).setOnClickListener { select(Quality.HIGH) }
        view.findViewById<View>(ViewIds.closeButton).setOnClickListener { dismiss() }
    }

    private fun select(quality: Quality) {
        Tracker.trackQuality(quality.name.lowercase())
        listener?.onQualitySelected(quality)
        dismiss()
    }

    companion object {
        fun show(target: Fragment) {
            val activity = target.activity ?: return
            val dialog = QualityDialog()
            dialog.setTargetFragment(target, 0)
            dialog.show(activity.supportFragmentManager, QualityDialog::class.java.name)
        }
    }
}
