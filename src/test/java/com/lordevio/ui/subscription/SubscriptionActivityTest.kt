/*
 * Checks that the first feature card on the main screen starts SubscriptionActivity. With billing
 * reporting nothing owned, choosing the yearly plan must fail through BillingObserver and leave
 * the session without Pro. The subscription screen is built from the exact intent the main screen
 * fired. The failure listener is registered only around the purchase call.
 */
package com.lordevio.ui.subscription

import android.os.Looper
import androidx.recyclerview.widget.RecyclerView
import com.lordevio.ui.App
import com.lordevio.ui.base.factory.BillingListener
import com.lordevio.ui.base.factory.BillingObserver
import com.lordevio.ui.base.factory.SkuCatalog
import com.lordevio.ui.main.MainActivity
import com.lordevio.ui.subscription.widget.PremiumConfigView
import fast.motion.app.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class SubscriptionActivityTest {

    @Test
    fun proCardOpensProScreenWhereUnpaidBillingSellsNothing() {
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        // Runs the main screen's posted work so the feature list is bound before its rows are
        // looked up.
        shadowOf(Looper.getMainLooper()).idle()
        // The Pro card leads the feature cards
        main.findViewById<RecyclerView>(R.id.features).findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        // Robolectric records started activities instead of launching them; this takes the one the
        // click fired.
        val intent = shadowOf(main).nextStartedActivity
        assertEquals(SubscriptionActivity::class.java.name, intent.component!!.className)

        // Not made visible: the story header animates for ever, so the looper would never idle
        val pro = Robolectric.buildActivity(SubscriptionActivity::class.java, intent).create().start().resume().get()
        assertFalse(App.sessionState.isPro())
        assertTrue(SkuCatalog.pro.getSkus().none(App.sessionState::isSkuPurchased))

        val failed = mutableListOf<String?>()
        // Records every SKU reported as failed, null included, so the assertion sees both how many
        // failures arrived and for which product.
        val listener = object : BillingListener {
            override fun onPurchaseFailed(sku: String?) { failed += sku }
        }
        BillingObserver.register(listener)
        // The finally block unregisters even if invoke throws, so the listener does not outlive
        // this test in the shared observer.
        try {
            // Calls the config view's purchase callback directly with the yearly entry and a null
            // second argument.
            pro.findViewById<PremiumConfigView>(R.id.premiumGroup).purchaseListener!!.invoke(SkuCatalog.year, null)
        } finally {
            BillingObserver.unregister(listener)
        }
        assertEquals(listOf<String?>(SkuCatalog.year.sku), failed)
        assertFalse(App.sessionState.isPro())
    }
}
