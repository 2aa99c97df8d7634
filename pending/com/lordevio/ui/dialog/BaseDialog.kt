package com.lordevio.ui.dialog

import analytics.Analytics
import analytics.ScreenNamed
import android.app.Dialog
import android.os.Bundle
import android.view.ViewGroup
import android.view.Window
import androidx.appcompat.app.AppCompatDialogFragment
import com.lordevio.ui.App
import fast.motion.app.R

open class BaseDialog : AppCompatDialogFragment(), ScreenNamed {

    override val screenName: String? = null

    override fun O1() {
        super.O1()
        // Tracking is paused here and resumed in T1, so time in this dialog is counted only while
        // it is active.
        App.screenTracker().pauseScreen()
    }

    override fun T1() {
        super.T1()
        // The name is set before resuming so the resumed screen is reported under this dialog's
        // name.
        App.screenTracker().setScreenName(screenName)
        App.screenTracker().resumeScreen()
    }

    override fun V1() {
        super.V1()
        // The window can be null here, and then no layout is applied.
        dialog?.window?.setLayout(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.MATCH_PARENT
        )
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = super.onCreateDialog(savedInstanceState)
        // Window features have to be requested before content is added. The !! throws if the
        // dialog has no window.
        dialog.window!!.requestFeature(Window.FEATURE_NO_TITLE)
        Analytics.register(this)
        return dialog
    }

    override fun x1(savedInstanceState: Bundle?) {
        super.x1(savedInstanceState)
        // The style only takes effect if it is set before the dialog is created.
        setStyle(STYLE_NO_TITLE, R.style.DialogTheme)
    }
}
