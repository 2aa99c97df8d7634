/*
 * Follows an owned filter pack from the store tab to the editor. With the Glitch SKU owned and
 * synced, the pack's store row must read unlocked. Its page's unlock button then starts the main
 * activity again. A video picked in that activity's gallery goes straight to ToolsFragment with
 * the pack's first filter chosen. Each move between activities is built from the intent
 * Robolectric recorded, since none starts by itself.
 */
package com.lordevio.v3.store

import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.android.billingclient.api.BillingClient
import com.lordevio.core.items.FilterPack
import com.lordevio.testing.Jobs
import com.lordevio.testing.Jobs.screen
import com.lordevio.ui.App
import com.lordevio.ui.gallery.GalleryFragment
import com.lordevio.ui.main.MainActivity
import com.lordevio.ui.tools.ToolsFragment
import fast.motion.app.R
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class StoreFragmentTest {

    @get:Rule
    val tmp = TemporaryFolder()

    @After
    fun unpaid() = BillingClient.ownedSkus.clear()

    @Test
    fun anOwnedPackIsUsedOnAPickedVideoInTheEditor() {
        val pack = FilterPack.Glitch
        // Billing is connected, the SKU added and the session synced before the main activity is
        // built, so the store first shows the pack as owned.
        App.billingFactory.connect(App.context)
        BillingClient.ownedSkus += pack.inApp.sku
        App.sessionState.sync()
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        main.findViewById<View>(R.id.tabStore).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        // A 5000 px tall layout leaves room for every pack row to be bound, so the lookup below
        // has a view holder.
        val packs = main.findViewById<RecyclerView>(R.id.packs).apply { measure(0, 0); layout(0, 0, 1000, 5000) }
        assertEquals(FilterPack.values().size, packs.adapter!!.itemCount)
        // Looks the row up by the pack's enum index, which assumes the adapter lists packs in
        // FilterPack order.
        val row = packs.findViewHolderForAdapterPosition(FilterPack.values().indexOf(pack))!!.itemView
        assertEquals(main.getString(R.string.store_unlocked), row.findViewById<TextView>(R.id.description).text)

        // Its page offers to use it: the app opens again on the gallery with the pack's first filter
        row.performClick()
        val am = App.context.getSystemService(android.app.ActivityManager::class.java)
        // Set before the pack page is built, so the page finds the configuration when it is
        // created.
        shadowOf(am).setDeviceConfigurationInfo(android.content.pm.ConfigurationInfo().apply { reqGlEsVersion = 0x20000 })
        val page = Robolectric.buildActivity(PackActivity::class.java, shadowOf(main).nextStartedActivity).setup().get()
        shadowOf(Looper.getMainLooper()).idle()
        page.findViewById<View>(R.id.unlock).performClick()
        // The unlock click on an owned pack starts the main activity, which is built here from
        // that recorded intent.
        val use = Robolectric.buildActivity(MainActivity::class.java, shadowOf(page).nextStartedActivity).setup().get()
        val video = Jobs.video(tmp.newFile("in.mp4"), 1)
        // A video picked with a filter in hand skips trimming
        use.router.handleResult(use.screen<GalleryFragment>(), video)
        val tools = use.screen<ToolsFragment>()
        // The tools project's source must be the picked clip, and its filter intent must hold the
        // pack's first item.
        assertEquals(video, tools.project!!.resolveSource()!!.firstUri())
        assertEquals(pack.items[0], tools.project!!.filterIntent!!.filter)
    }
}
