/*
 * Checks when the rate dialog may appear by moving the app's success and failure counters and the
 * rate flags, then asking the activity to show it each time.
 */
package com.lordevio.ui.dialog.rate

import android.os.Looper
import com.lordevio.ui.App
import com.lordevio.ui.main.MainActivity
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class RateDialogTest {

    @Test
    fun showsAfterSuccessesOncePerLaunchUntilNever() {
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        // Requests the dialog, runs the main looper so the transaction commits, then dismisses it
        // so each call starts with none attached; returns true only if one was added.
        fun shown(): Boolean {
            activity.showRateDialog()
            shadowOf(Looper.getMainLooper()).idle()
            val dialog = activity.supportFragmentManager.findFragmentByTag(RateDialog::class.java.name) as RateDialog?
            dialog?.dismissAllowingStateLoss()
            shadowOf(Looper.getMainLooper()).idle()
            return dialog != null
        }
        App.appPreferences.countSuccess()
        assertFalse(shown())
        App.appPreferences.countSuccess()
        assertTrue(shown())
        // once per launch
        assertFalse(shown())
        App.ratePreferences.clearShownInLaunch()
        // Two failures hold it back even with the launch flag cleared, until six more successes.
        App.appPreferences.countFailure(); App.appPreferences.countFailure()
        assertFalse(shown())
        repeat(6) { App.appPreferences.countSuccess() }
        assertTrue(shown())
        App.ratePreferences.clearShownInLaunch()
        App.ratePreferences.postponeOneDay()
        assertFalse(shown())
    }
}
