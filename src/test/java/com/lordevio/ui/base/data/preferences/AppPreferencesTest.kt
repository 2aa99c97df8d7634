/*
 * Checks the launch bookkeeping of AppPreferences on its own SharedPreferences file. isFirstLaunch
 * holds only right after the first onLaunch, and count_active_days rises once per day however many
 * launches that day has.
 */
package com.lordevio.ui.base.data.preferences

import android.content.Context
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import java.util.concurrent.TimeUnit

@RunWith(RobolectricTestRunner::class)
class AppPreferencesTest {

    private val shared = RuntimeEnvironment.getApplication()
        .getSharedPreferences("app_test", Context.MODE_PRIVATE)
    private val prefs = AppPreferences(shared)

    @Test
    fun firstLaunchOnlyAfterTheFirstCount() {
        // With no launch counted yet, it is not a first launch.
        assertFalse(prefs.isFirstLaunch)
        prefs.onLaunch()
        assertTrue(prefs.isFirstLaunch)
        prefs.onLaunch()
        assertFalse(prefs.isFirstLaunch)
        assertEquals(2, prefs.getLaunchCount())
    }

    @Test
    fun activeDaysRiseOncePerDay() {
        prefs.onLaunch()
        prefs.onLaunch()
        // Two launches on the same day count one active day.
        assertEquals(1, prefs.getInt("count_active_days"))

        // Moving the last launch back one day makes the next onLaunch count a new day.
        prefs.putLong("date_last_launch", System.currentTimeMillis() - TimeUnit.DAYS.toMillis(1))
        prefs.onLaunch()
        assertEquals(2, prefs.getInt("count_active_days"))
    }
}
