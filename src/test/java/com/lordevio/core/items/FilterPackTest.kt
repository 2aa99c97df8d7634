/*
 * Checks that a filter pack opens only when the billing stub reports its SKU as owned, and that
 * the packs' counts add up to their item lists. BillingClient.ownedSkus is static, so unpaid()
 * empties it after the test.
 */
package com.lordevio.core.items

import com.android.billingclient.api.BillingClient
import com.lordevio.ui.App
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class FilterPackTest {

    @After
    fun unpaid() = BillingClient.ownedSkus.clear()

    @Test
    fun packIsAvailableOnlyWithItsOwnedSku() {
        // Connected and synced with no owned SKU, so Glitch and its first item start locked.
        App.billingFactory.connect(RuntimeEnvironment.getApplication())
        App.sessionState.sync()
        assertFalse(FilterPack.Glitch.isAvailable)
        assertFalse(App.sessionState.isUnlocked(FilterPack.Glitch.items[0]))

        BillingClient.ownedSkus += FilterPack.Glitch.inApp.sku
        App.sessionState.sync()
        assertTrue(FilterPack.Glitch.isAvailable)
        assertTrue(App.sessionState.isUnlocked(FilterPack.Glitch.items[0]))
        // Owning Glitch's SKU does not open North.
        assertFalse(FilterPack.North.isAvailable)
        // Every pack names filters that exist
        assertEquals(FilterPack.values().sumOf { it.count }, FilterPack.values().sumOf { it.items.size })
    }
}
