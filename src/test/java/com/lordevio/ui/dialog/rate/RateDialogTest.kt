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
        fun shown(): Boolean {
            activity.showRateDialog()
            shadowOf(Looper.getMainLooper()).idle()
            val dialog = activity.supportFragmentManager.findFragmentByTag(RateDialog::class.java.name) as RateDialog?
            dialog?.dismissAllowingStateLoss()
            shadowOf(Looper.getMainLooper()).idle()
            return dialog != null
        }
        App.commonPrefs.countSuccess()
        assertFalse(shown())
        App.commonPrefs.countSuccess()
        assertTrue(shown())
        // once per launch
        assertFalse(shown())
        App.sessionPrefs.clearShownInLaunch()
        App.commonPrefs.countFailure(); App.commonPrefs.countFailure()
        assertFalse(shown())
        repeat(6) { App.commonPrefs.countSuccess() }
        assertTrue(shown())
        App.sessionPrefs.clearShownInLaunch()
        App.sessionPrefs.postponeOneDay()
        assertFalse(shown())
    }
}
