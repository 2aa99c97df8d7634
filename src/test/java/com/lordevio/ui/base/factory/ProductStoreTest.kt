/*
 * Checks App.sessionState against the billing stub's owned SKUs and the rewarded unlocks. Each
 * test connects and syncs first, and unpaid() clears the static ownedSkus afterwards. Every change
 * to ownedSkus is followed by a sync before the checks. The second test exports a clip through
 * MainActivity to show that an export uses up the rewarded unlocks it used.
 */
package com.lordevio.ui.base.factory

import com.android.billingclient.api.BillingClient
import com.lordevio.core.items.FilterPack
import com.lordevio.testing.Jobs
import com.lordevio.testing.Jobs.process
import com.lordevio.testing.Jobs.screen
import com.lordevio.ui.App
import com.lordevio.ui.edit.player.SourceComposite
import com.lordevio.ui.edit.player.property.FilterProperty
import com.lordevio.ui.edit.player.property.ToolsProcessingData
import com.lordevio.ui.main.MainActivity
import com.lordevio.ui.result.CompletedFragment
import com.lordevio.ui.router.Project
import com.lordevio.ui.tools.ToolsFragment
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import java.io.File

/** What the user may use, as the purchases the store reports and the rewarded unlocks decide. */
@RunWith(RobolectricTestRunner::class)
class ProductStoreTest {

    @get:Rule
    val tmp = TemporaryFolder()

    /**
     * Getters, so each read goes to App's current state; packItems is every filter of every pack.
     */
    private val store get() = App.sessionState
    private val packItems get() = FilterPack.values().flatMap { it.items }

    @Before
    fun connect() {
        App.billingFactory.connect(RuntimeEnvironment.getApplication())
        store.sync()
    }

    @After
    fun unpaid() = BillingClient.ownedSkus.clear()

    @Test
    fun proUnlocksEveryPackAndTheWatermarkUntilTheStoreStopsReportingIt() {
        assertTrue(store.isWatermarkRequired())
        // The yearly plan plus the Glitch pack bought on its own.
        BillingClient.ownedSkus += listOf(SkuCatalog.year.sku, FilterPack.Glitch.inApp.sku)
        store.sync()
        assertTrue(store.isPro())
        assertTrue(packItems.all(store::isUnlocked))
        assertFalse(store.isWatermarkRequired())

        // The plan is refunded: the next sync takes it back, the pack bought on its own stays
        BillingClient.ownedSkus -= SkuCatalog.year.sku
        store.sync()
        assertFalse(store.isPro())
        assertTrue(store.isWatermarkRequired())
        // Only Glitch's items stay open, in pack order.
        assertEquals(FilterPack.Glitch.items, packItems.filter(store::isUnlocked))

        BillingClient.ownedSkus.clear()
        store.sync()
        // With nothing owned, no pack item stays open.
        assertTrue(packItems.none(store::isUnlocked))
    }

    @Test
    fun rewardedUnlocksLastOneExportOfWhatItUsed() {
        val used = FilterPack.Glitch.items[0]
        // Two items of one pack; the export uses only the first.
        val unused = FilterPack.Glitch.items[1]
        // What the rewarded ads give, on the tools screen
        store.unlock(used)
        store.unlock(unused)
        store.unlockWatermark()
        assertTrue(store.isUnlocked(used))
        assertFalse(store.isWatermarkRequired())

        // The clip exported with the unlocked filter alone (drawn by GL, no ffmpeg stage) reaches the result screen
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        activity.onProjectSaved(Project(sources = SourceComposite(Jobs.video(File(tmp.root, "clip.mp4"), 1))))
        // Only the used filter, no watermark, sound kept; 160 and 120 match the clip's 160x120
        // frames.
        val export = ToolsProcessingData(null, listOf(FilterProperty(used)), watermark = false, muted = false, 160, 120)
        // The export goes to the router as the tools screen's result.
        activity.router.handleResult(activity.screen<ToolsFragment>(), export)
        // Waits until the route reaches the result screen.
        activity.process<CompletedFragment>()

        // The export spends the used filter's unlock and the watermark's; the unused item keeps
        // its unlock.
        assertFalse(store.isUnlocked(used))
        assertTrue(store.isWatermarkRequired())
        assertTrue(store.isUnlocked(unused))
    }
}
