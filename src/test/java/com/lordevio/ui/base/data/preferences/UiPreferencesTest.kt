/*
 * Checks the show-once flags and event limits of UiPreferences on its own file. runIfShouldShow
 * runs its block while the key's flag is unset, and sets it under "ui_" plus the key. clearFlag
 * makes the key showable again.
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

@RunWith(RobolectricTestRunner::class)
class UiPreferencesTest {

    private val shared = RuntimeEnvironment.getApplication()
        .getSharedPreferences("ui_test", Context.MODE_PRIVATE)
    private val prefs = UiPreferences(shared)

    @Test
    fun showsOnceAndAgainAfterClear() {
        var shown = 0
        prefs.runIfShouldShow("rate") { shown++ }
        prefs.runIfShouldShow("rate") { shown++ }
        assertEquals(1, shown)
        assertTrue(shared.getBoolean("ui_rate", false))

        prefs.clearFlag("rate")
        assertTrue(prefs.shouldShow("rate"))
    }

    @Test
    fun throwingCallbackLeavesKeyShowable() {
        // The exception is swallowed here, so the test can check that the flag was not set.
        runCatching { prefs.runIfShouldShow("tip") { throw IllegalStateException() } }
        assertTrue(prefs.shouldShow("tip"))
    }

    @Test
    fun limitCountsUntilTheRecordedEnd() {
        // False with no event recorded; after one event it is under a limit of 3 but not under a
        // limit of 0.
        assertFalse(prefs.isUnderLimit("promo", 3))
        prefs.recordEvent("promo")
        assertTrue(prefs.isUnderLimit("promo", 3))
        assertFalse(prefs.isUnderLimit("promo", 0))
    }
}
