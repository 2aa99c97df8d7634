/*
 * Shows a rating dialog in which the MotionLayout transition progress, from 0 to 1, picks one of
 * five star labels and a star rating. While the transition runs, the hint text and the gradient
 * follow the progress. The first release of a touch that began on thumbsUp reveals sendReview,
 * which calls requestReview. requestReview sends progress above 0.5 to the store and the rest to
 * feedback, then closes after a delay. showIfEligible is the entry point and shows the dialog only
 * when the rate preferences and the success and failure counts allow it.
 */
package com.lordevio.ui.dialog.rate

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.app.AppCompatActivity
import androidx.constraintlayout.motion.widget.MotionLayout
import com.lordevio.ui.App
import com.lordevio.ui.base.analytics.EventTracker
import com.lordevio.ui.dialog.BaseDialog
import com.lordevio.ui.dialog.rate.widget.InsideTapListener
import fast.motion.app.R
import kotlinx.android.synthetic.main.v2_rate_dialog_fragment.*
import com.lordevio.ui.base.extensions.ActivityUtils
import com.lordevio.ui.base.extensions.fadeIn

class RateDialog : BaseDialog(), MotionLayout.TransitionListener {
    /**
     * These are filled in onViewCreated from string resources, because getString needs an attached
     * context. They stay empty until then.
     */
    private var star1Label = ""
    private var star2Label = ""
    private var star3Label = ""
    private var star4Label = ""
    private var star5Label = ""

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        star1Label = getString(R.string.dialog_rate_star1)
        star2Label = getString(R.string.dialog_rate_star2)
        star3Label = getString(R.string.dialog_rate_star3)
        star4Label = getString(R.string.dialog_rate_star4)
        star5Label = getString(R.string.dialog_rate_star5)

        motionLayout.setTransitionListener(this)
        later.setOnClickListener {
            EventTracker.rateLater()
            App.ratePreferences.postponeOneDay()
            dismiss()
        }
        never.setOnClickListener {
            EventTracker.rateNever()
            App.ratePreferences.setNeverShow()
            dismiss()
        }

        // This is recorded every time the view is created, before the user picks any option.
        App.ratePreferences.markShownInLaunch()

        // The listener fires at most once, so sendReview is faded in and wired up only after the
        // first tap release on thumbsUp. Because onTouch returns false, MotionLayout still
        // receives the drag.
        motionLayout.setOnTouchListener(object : InsideTapListener(thumbsUp) {
            override fun onTapReleased() {
                sendReview.fadeIn(150L)
                sendReview.setOnClickListener {
                    requestReview()
                }
                if (motionLayout.progress > 0.5f) {
                    sendReview.setText(R.string.dialog_rate_send_review)
                } else {
                    sendReview.setText(R.string.dialog_rate_send_review)
                }
            }
        })
    }


    override fun onTransitionStarted(motionLayout: MotionLayout?, startId: Int, endId: Int) {
        progressHint.fadeIn()
    }

    override fun onTransitionChange(
        layout: MotionLayout?,
        startId: Int,
        endId: Int,
        progress: Float
    ) {
        // The closed ranges overlap at their ends and the first match wins, so progress 0.2 gives
        // star1Label and 0.5 gives star3Label. These bands match the rating in requestReview.
        progressHint.text =
            when (motionLayout.progress.toDouble()) {
                in 0.0..0.2 -> star1Label
                in 0.2..0.4 -> star2Label
                in 0.4..0.6 -> star3Label
                in 0.6..0.8 -> star4Label
                else -> star5Label
            }
        progressGradient.progress = motionLayout.progress
    }

    override fun onTransitionCompleted(motionLayout: MotionLayout?, currentId: Int) = Unit

    override fun onTransitionTrigger(
        motionLayout: MotionLayout?,
        triggerId: Int,
        positive: Boolean,
        progress: Float
    ) = Unit


    private fun dismissDelayed() {
        // The 400 ms delay lets the store or feedback screen open first, so the host may have
        // saved its state by then. Safe calls cover a destroyed view, and isShowing skips a
        // dialog already closed.
        motionLayout?.postDelayed({
            dialog?.let {
                if (it.isShowing) {
                    dismissAllowingStateLoss()
                }
            }
        }, 400)
    }

    fun requestReview() {
        // This is set before either branch, so the dialog is not offered again after any review
        // request.
        App.ratePreferences.setNeverShow()
        val rating = when (motionLayout.progress.toDouble()) {
            in 0.0..0.2 -> 1
            in 0.2..0.4 -> 2
            in 0.4..0.6 -> 3
            in 0.6..0.8 -> 4
            else -> 5
        }
        EventTracker.rate(rating.toString())

        // This split differs from the star bands. Progress 0.55 logs rating 3 and opens the store,
        // while 0.45 also logs 3 but opens feedback.
        if (motionLayout.progress > 0.5f) {
            activity?.let { activity ->
                ActivityUtils.openStore(activity)
            }
            dismissDelayed()
        } else {
            activity?.let { activity ->
                ActivityUtils.sendFeedback(activity)
            }
            dismissDelayed()
        }
    }

    companion object {
        fun showIfEligible(activity: AppCompatActivity) {
            val preference = App.ratePreferences
            val stats = App.appPreferences
            val success = stats.getSuccessCount()
            val failure = stats.getFailureCount()
            // && binds tighter than ||. Success 3 with failure 1 qualifies, success 3 with failure
            // 2 does not, and success 8 qualifies whatever the failure count.
            if (preference.shouldShow() && (success >= 2 && failure < 2 || success > 7)) {
                RateDialog().show(activity.supportFragmentManager, RateDialog::class.java.name)
            }
        }
    }


    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?, savedInstanceState: Bundle?
    ): View? = inflater.inflate(R.layout.v2_rate_dialog_fragment, container)
}
