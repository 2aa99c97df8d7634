/*
 * Provides a base dialog fragment that fills the screen with no title bar and reports itself to
 * analytics. The style is set in onCreate, the no-title feature is requested as the dialog is
 * built, and the window is stretched once it exists in onStart. The screen tracker gets this
 * dialog's name and resumes in onResume, and pauses in onPause, so subclasses only need to supply
 * screenName.
 */
package com.lordevio.ui.dialog

import com.lordevio.ui.base.analytics.EventTracker as Analytics
import com.lordevio.ui.base.analytics.ScreenNamed
import android.app.Dialog
import android.os.Bundle
import android.view.ViewGroup
import android.view.Window
import androidx.appcompat.app.AppCompatDialogFragment
import com.lordevio.ui.App
import fast.motion.app.R

open class BaseDialog : AppCompatDialogFragment(), ScreenNamed {

    /**
     * Null unless a subclass overrides it; the value is handed to the tracker on every resume.
     */
    override val screenName: String? = null

    override fun onPause() {
        super.onPause()
        // Tracking is paused here and resumed in onResume, so time in this dialog is counted only
        // while it is active.
        App.screenTracker().pauseScreen()
    }

    override fun onResume() {
        super.onResume()
        // The name is set before resuming so the tracked time is credited to this dialog rather
        // than the previous screen.
        App.screenTracker().setScreenName(screenName)
        App.screenTracker().resumeScreen()
    }

    override fun onStart() {
        super.onStart()
        // This runs on each start, so both dimensions of the window are reset to match the parent
        // every time the dialog becomes visible.
        dialog?.window?.setLayout(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.MATCH_PARENT
        )
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = super.onCreateDialog(savedInstanceState)
        // requestFeature must be called before the window's content is set, which is why it
        // happens here right after creation.
        dialog.window!!.requestFeature(Window.FEATURE_NO_TITLE)
        // This fires each time the dialog object is built, not once per fragment.
        Analytics.openScreen(this)
        return dialog
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(STYLE_NO_TITLE, R.style.DialogTheme)
    }
}
