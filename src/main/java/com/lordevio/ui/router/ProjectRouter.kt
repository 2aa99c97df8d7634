package com.lordevio.ui.router

import android.net.Uri
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.Fragment
import com.lordevio.core.items.FilterPack
import com.lordevio.core.items.StorePack
import com.lordevio.ui.audio.AudioLibraryActivity
import com.lordevio.ui.dialog.privacy.PrivacyDialog
import com.lordevio.ui.dialog.rate.RateDialog

/**
 * Router have to perfom action corresponded to current project, managing dialogs and fragments
 */
interface ProjectRouter {
    fun openMain(project: Project? = null) {}

    fun returnTo(className: String)

    fun onRequestResult(requestCode: Int) {}

    fun performAction(project: Project?, type: Action) {}

    fun openCollage(project: Project) {}

    fun openCompleted(project: Project) {}

    fun openPreview(project: Project) {}

    fun openProcessing(project: Project) {}

    fun openEditor(project: Project) {}

    fun openExport(project: Project) {}

    fun openTrim(project: Project) {}

    fun openFilterPack(packFilter: FilterPack, uri: Uri?) {}

    // BaseActivity implements both for an activity that is also the router
    fun finishEditing()

    fun clearBackStack()

    /**
     * By default no class is in the back stack.
     */
    fun isInBackStack(className: String): Boolean {
        return false
    }

    fun openPack(pack: StorePack<*>, bundle: Bundle) {}

    fun goBack()

    fun showDialog(dialog: DialogFragment) {}

    /**
     * Does nothing unless the router itself is an AppCompatActivity.
     */
    fun showRateDialog() {
        if (this is AppCompatActivity) RateDialog.showIfEligible(this)
    }

    fun closeDialogs()

    fun setDismissCallback(callback: () -> Unit)

    /**
     * Same rule: the audio library starts only when the router is an AppCompatActivity.
     */
    fun showAudioLibrary() {
        if (this is AppCompatActivity) AudioLibraryActivity.start(this)
    }

    /**
     * The fragment's pending callback runs once the privacy terms are accepted; until then the
     * privacy dialog asks for them.
     */
    fun runAfterPrivacyAccepted(target: Fragment) {
        if (target is PrivacyDialog.PrivacyCallback && PrivacyDialog.isAccepted(target)) target.pendingCallback?.invoke()
        else PrivacyDialog.show(target)
    }

    fun notifyPrivacyDismissed(target: Fragment) {
        // Fires the callback only for fragments implementing PrivacyCallback that closed without
        // accepting; a null callback is skipped.
        if (target is PrivacyDialog.PrivacyCallback && !PrivacyDialog.isAccepted(target)) {
            target.pendingCallback?.invoke()
        }
    }

    fun onProjectCreated(project: Project) {}

    fun onProjectSaved(project: Project) {}

    fun onProjectChanged(project: Project) {}

    fun onBackPressed() {}

    /**
     * Implementers open their own subscription screen, as there is no default.
     */
    fun openSubscription(bundle: Bundle)
}
