/*
 * Turns the presenter's callbacks into screen changes. Progress moves the bar. Success and failure
 * each log an analytics event, bump a preference counter and dismiss any warning before routing
 * on. A codec shutdown swaps the animation for a retry button instead of leaving. A back press
 * opens a warning dialog, and its confirmation cancels the run through the base's confirm.
 */
package com.lordevio.ui.processing

import android.os.Bundle
import android.view.View
import app.base.common.extensions.ErrorUtils
import com.lordevio.ui.base.extensions.hide
import com.lordevio.ui.base.extensions.show
import com.lordevio.ui.base.extensions.showAfter
import app.base.common.files.ProgressCalculator
import app.log.Logger
import app.log.ScreenTracker
import com.bumptech.glide.Glide
import com.lordevio.core.ffmpeg.entity.Command
import com.lordevio.core.ffmpeg.entity.ProcessingError
import com.lordevio.ui.App
import com.lordevio.ui.base.analytics.EventTracker
import com.lordevio.ui.base.annotation.Layout
import com.lordevio.ui.base.annotation.Screen
import com.lordevio.ui.dialog.warning.WarningDialog
import com.lordevio.ui.router.BackHandler
import fast.motion.app.R
import kotlinx.android.synthetic.main.v2_fragment_processing.*

@Screen
@Layout(layout = R.layout.v2_fragment_processing)
open class ProcessingFragment : ExecuteFragment(), WarningDialog.WarningListener, BackHandler {

    // Kept only so success or error can dismiss a warning still open; replaced on every back
    // press.
    private var warningDialog: WarningDialog? = null

    private fun showError(errorCode: Int) {
        EventTracker.processingComplete(this, "error")
        // Failure follows the same order as success: event, counter, dismiss the warning, then
        // leave. Here the exit is to the main screen.
        App.appPreferences.countFailure()
        warningDialog?.dismiss()
        ErrorUtils.show(this, errorCode)
        router?.openMain()
    }

    private fun showRetryButton() {
        gif.hide()
        title.hide()
        progressBar.hide()
        retryMessage.show()
        retry.showAfter(3000)
        retry.setOnClickListener {
            // A retry gets a fresh command id and a reset start time, so the new run and its
            // duration bucket are tracked apart from the failed one.
            setCommandId(Command.nextId())
            presenter.restartProcessing(getCommandId(), project!!)
            gif.show()
            title.show()
            progressBar.show()
            retryMessage.hide()
            retry.hide()
            setProcessingStartTime(System.currentTimeMillis())
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The start event fires only on a fresh creation, not after a restore.
        if (savedInstanceState == null) {
            EventTracker.processingComplete(this, "start")
        }
        // A random gif is picked on every view creation, so a restored screen may show a different
        // animation.
        Glide.with(requireContext()).load(pickRandomGif()).into(gif)

        // Copied to a local so the null check allows a smart cast when the project is logged.
        val project = project
        if (project != null && Logger.isEnabled()) {
            ScreenTracker.logProcessing(project)
        }
    }

    override fun onProgress(operationsNumber: Int, currentOperation: Int, currentStep: Int) {
        progressBar.progress = ProgressCalculator.calculate(operationsNumber, currentOperation, currentStep) / 100f
    }

    override fun onError(error: Int) {
        // A shut down codec can be retried, any other error ends processing
        if (error == ProcessingError.CODEC_SHUT_DOWN.code) {
            showRetryButton()
        } else {
            showError(error)
        }
    }

    override fun onConfirm() {
        EventTracker.processingComplete(this, "cancel")
        // The cancel event is recorded before back navigation is handed to confirm.
        confirm { router?.handleBackPressed(this) }
    }

    override fun onBackPressed(): Boolean {
        // Returning true consumes the back press; the screen is left only through onConfirm.
        warningDialog = WarningDialog.show(this)
        return true
    }

    override fun onSuccess(result: String?) {
        EventTracker.processingComplete(this, "success")
        App.appPreferences.countSuccess()
        warningDialog?.dismiss()

        // The result string, possibly null, goes to the router unchanged.
        router?.handleResult(this, result)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
