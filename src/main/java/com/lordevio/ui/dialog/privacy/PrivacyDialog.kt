package com.lordevio.ui.dialog.privacy

import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import com.lordevio.ui.App
import com.lordevio.ui.base.analytics.Tracker
import com.lordevio.ui.dialog.BaseDialog
import com.lordevio.ui.router.ProjectRouter
import com.lordevio.ui.policy.DocumentsActivity
import fast.motion.app.R
import fast.motion.app.R.id as ViewIds

/**
 * Asks once for consent to the privacy policy before a gallery starts; the screen behind it waits
 * with its pendingCallback.
 */
class PrivacyDialog : BaseDialog() {

    /**
     * A screen that waits for the privacy step; pendingCallback is what it runs once the step is
     * over, null when nothing waits.
     */
    interface PrivacyCallback {
        val pendingCallback: (() -> Unit)?
    }

    override val screenName: String get() = "privacy policy"

    private val callback: PrivacyCallback? get() = targetFragment as? PrivacyCallback

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.dialog_privacy, container)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        view.findViewById<View>(ViewIds.privacyPolicy).setOnClickListener {
            startActivity(Intent(requireContext(), DocumentsActivity::class.java))
        }
        view.findViewById<View>(ViewIds.privacyAccept).setOnClickListener {
            App.uiPreferences.markDone(ACCEPTED_KEY)
            Tracker.trackPrivacyAgree()
            callback?.pendingCallback?.invoke()
            dismiss()
        }
    }

    override fun onCancel(dialog: DialogInterface) {
        super.onCancel(dialog)
        // Closed without accepting: the router decides what the waiting screen does
        val target = targetFragment ?: return
        (activity as? ProjectRouter)?.notifyPrivacyDismissed(target)
    }

    companion object {
        private const val ACCEPTED_KEY = "privacy_accepted"

        /**
         * Consent is given once for the whole app, whichever screen asked for it.
         */
        @Suppress("UNUSED_PARAMETER")
        fun isAccepted(fragment: Fragment): Boolean = !App.uiPreferences.shouldShow(ACCEPTED_KEY)

        fun show(target: Fragment) {
            // A target that is not attached to an activity shows nothing.
            val activity = target.activity ?: return
            val dialog = PrivacyDialog()
            dialog.setTargetFragment(target, 0)
            dialog.show(activity.supportFragmentManager, PrivacyDialog::class.java.name)
        }
    }
}
