package com.lordevio.ui.base

import android.os.Bundle
import android.view.View
import com.lordevio.ui.App
import com.lordevio.ui.ads.AdManager
import com.lordevio.ui.dialog.warning.WarningDialog

/**
 * Keeps its view state in the arguments, so the state outlives both a view destroyed on the back
 * stack and a recreated process. Subclasses write it in saveState/onSaveState/onSaveScrollState
 * and read it back in onViewReady and onRestoreState.
 */
abstract class ArgumentStatedFragment : BaseFragment(), WarningDialog.WarningListener {

    private var exitAction: (() -> Unit)? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The state is written into the arguments later, when they can no longer be replaced
        if (arguments == null) arguments = Bundle()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val state = arguments?.getBundle(KEY_STATE)
        onViewReady(state)
        onRestoreState(state)
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        storeState()
    }

    override fun onDestroyView() {
        // The view is still there, so subclasses can read it while saving
        storeState()
        super.onDestroyView()
    }

    private fun storeState() {
        // Without a view the state stored when it was destroyed is kept
        if (view == null) return
        arguments?.putBundle(KEY_STATE, Bundle().also { saveState(it) })
    }

    /**
     * Called with the state saved when the view was last destroyed; null on the first show.
     */
    open fun onViewReady(savedInstanceState: Bundle?) {}

    open fun onRestoreState(savedState: Bundle?) {}

    open fun saveState(outState: Bundle) {
        onSaveState(outState)
        onSaveScrollState(outState)
    }

    open fun onSaveState(outState: Bundle) {}

    open fun onSaveScrollState(outState: Bundle) {}

    /**
     * Pro users see no ads; a screen may turn them off for itself.
     */
    open fun isAdAllowed(): Boolean = !App.sessionState.isPro()

    /**
     * Leaves the screen through the router; false when the router finished editing.
     */
    open fun handleBackPressed(): Boolean = router?.handleBackPressed(this) ?: false

    // Subclasses may replace the @Title text shown in the toolbar
    open fun getTitle(): String = super.toolbarTitle

    override val toolbarTitle: String get() = getTitle()

    // Debounced like pushAction, so a double tap confirms once
    fun confirm(action: () -> Unit) = pushAction(action)

    /**
     * Asks with the warning dialog; the action runs only when the user confirms.
     */
    fun confirmExit(action: () -> Unit) {
        exitAction = action
        WarningDialog.show(this)
    }

    override fun onConfirm() {
        exitAction?.invoke()
        exitAction = null
    }

    /**
     * Shows an interstitial first where ads are allowed and one is loaded; the action runs
     * either way.
     */
    fun showAdThen(action: () -> Unit) {
        if (isAdAllowed()) AdManager.adManager.showInterstitial()
        action()
    }

    companion object {
        private const val KEY_STATE = "key_argument_state"
    }
}
