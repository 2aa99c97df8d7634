/*
 * Opens the second feature card's pack page twice, before and after the Vanilla Sky in-app SKU is
 * added to BillingClient.ownedSkus. Only the owned state must give the unlock button the use text.
 * A new main activity and pack page are built each time. The owned set is emptied after the test
 * so other tests start unpaid.
 */
package com.lordevio.v3.store

import android.os.Looper
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.android.billingclient.api.BillingClient
import com.lordevio.core.items.FilterPack
import com.lordevio.ui.App
import com.lordevio.ui.main.MainActivity
import fast.motion.app.R
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class PackActivityTest {

    @After
    fun unpaid() = BillingClient.ownedSkus.clear()

    // The Vanilla Sky card, after the Pro card, opens its pack page
    private fun openVanillaSky(): String {
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        shadowOf(Looper.getMainLooper()).idle()
        // Position 1 is taken as the Vanilla Sky card, the one after the Pro card.
        main.findViewById<RecyclerView>(R.id.features).findViewHolderForAdapterPosition(1)!!.itemView.performClick()
        val intent = shadowOf(main).nextStartedActivity
        assertEquals(PackActivity::class.java.name, intent.component!!.className)
        val pack = Robolectric.buildActivity(PackActivity::class.java, intent).setup().get()
        shadowOf(Looper.getMainLooper()).idle()
        // Returns the unlock button's text, which differs between a locked page and an owned one.
        return pack.findViewById<TextView>(R.id.unlock).text.toString()
    }

    @Test
    fun ownedPackSkuUnlocksItsPage() {
        // The pack page's GPUImage preview asks the device for OpenGL ES 2, as phones have
        val am = App.context.getSystemService(android.app.ActivityManager::class.java)
        shadowOf(am).setDeviceConfigurationInfo(android.content.pm.ConfigurationInfo().apply { reqGlEsVersion = 0x20000 })
        val use = App.context.getString(R.string.store_pack_use)
        assertNotEquals(use, openVanillaSky())

        BillingClient.ownedSkus += FilterPack.VanillaSky.inApp.sku
        // sync makes the session read purchases again; the second page is built only after it.
        App.sessionState.sync()
        assertEquals(use, openVanillaSky())
    }
}
