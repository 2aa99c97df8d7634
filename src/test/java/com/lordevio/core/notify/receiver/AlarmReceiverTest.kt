/*
 * Calls AlarmReceiver directly and reads the results from Robolectric's notification and alarm
 * shadows. A free user gets one notification and a new alarm aimed back at the receiver, due
 * AlarmType.DEFAULT.delay after the call. Tapping that notification's intent in MainActivity leads
 * on to SubscriptionActivity. A user owning the pro SKU gets no notification. The static ownedSkus
 * is cleared after each test so purchases do not carry over.
 */
package com.lordevio.core.notify.receiver

import android.app.AlarmManager
import android.app.NotificationManager
import android.content.Context
import android.content.Intent
import com.android.billingclient.api.BillingClient
import com.lordevio.ui.App
import com.lordevio.ui.base.factory.SkuCatalog
import com.lordevio.ui.main.MainActivity
import com.lordevio.ui.subscription.SubscriptionActivity
import android.os.Looper
import app.notification.alarm.AlarmType
import java.time.Duration
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class AlarmReceiverTest {
    private val context: Context = RuntimeEnvironment.getApplication()
    private val notifications = shadowOf(context.getSystemService(NotificationManager::class.java))
    private val alarms = shadowOf(context.getSystemService(AlarmManager::class.java))

    @After
    fun unpaid() = BillingClient.ownedSkus.clear()

    @Test
    fun remindsFreeUserAndReschedules() {
        // an hour after launch, so the new alarm is told apart from the one App set
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofHours(1))
        // The times before and after onReceive bound the moment the alarm was set; e.g. with
        // before at 1000 and the call ending at 1010, the trigger must fall between 1000 and 1010
        // plus the delay.
        val before = System.currentTimeMillis()
        AlarmReceiver().onReceive(context, Intent(context, AlarmReceiver::class.java))
        assertEquals(1, notifications.allNotifications.size)
        val alarm = alarms.peekNextScheduledAlarm()!!
        assertTrue(alarm.triggerAtMs - AlarmType.DEFAULT.delay in before..System.currentTimeMillis())
        // The alarm's intent goes back to AlarmReceiver, so the reminder is scheduled again each
        // time it fires.
        assertEquals(AlarmReceiver::class.java.name, shadowOf(alarm.operation).savedIntent.component!!.className)
        // A tap on the reminder opens the app on the Pro screen
        val tap = shadowOf(notifications.allNotifications[0].contentIntent).savedIntent
        // MainActivity is built from the tapped intent, and the looper is idled so it acts on it
        // before the next started activity is read.
        val main = Robolectric.buildActivity(MainActivity::class.java, tap).setup().get()
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(SubscriptionActivity::class.java.name, shadowOf(main).nextStartedActivity.component!!.className)
    }

    @Test
    fun proUserGetsNoReminder() {
        // The SKU is owned before connect and sync, so the session state already counts the user
        // as Pro when the receiver runs.
        BillingClient.ownedSkus += SkuCatalog.pro.sku
        App.billingFactory.connect(context)
        App.sessionState.sync()
        AlarmReceiver().onReceive(context, Intent(context, AlarmReceiver::class.java))
        assertEquals(0, notifications.allNotifications.size)
    }
}
