/*
 * Opens the main screen's settings tab and checks that each of five items is shown with its
 * expected string resource. The looper is idled after setup and again after the tab click, so the
 * tab's views exist before they are looked up.
 */
package com.lordevio.v3.settings

import android.os.Looper
import android.view.View
import android.widget.TextView
import com.lordevio.ui.main.MainActivity
import fast.motion.app.R
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class SettingsFragmentTest {

    @Test
    fun settingsTabShowsItsItems() {
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        shadowOf(Looper.getMainLooper()).idle()
        main.findViewById<View>(R.id.tabSettings).performClick()
        shadowOf(Looper.getMainLooper()).idle()

        // Pairs each view id with its expected text; the social item is expected to show the
        // Facebook title.
        for ((id, text) in listOf(
            R.id.share to R.string.settings_share,
            R.id.mail to R.string.settings_mail,
            R.id.privacy to R.string.settings_privacy,
            R.id.instagram to R.string.settings_instagram,
            R.id.social to R.string.social_title_facebook
        )) {
            val item = main.findViewById<TextView>(id)
            assertTrue(item.isShown)
            // The displayed text is the failure message, so a mismatch shows what the item
            // actually read.
            assertTrue(item.text.toString(), item.text == main.getString(text))
        }
    }
}
