package com.lordevio.core.notify.receiver

import android.app.AlarmManager
import android.app.NotificationManager
import android.content.Context
import android.content.Intent
import com.android.billingclient.api.BillingClient
import com.lordevio.ui.App
import com.lordevio.ui.base.factory.SkuCatalog
import android.os.Looper
import app.notification.alarm.AlarmType
import java.time.Duration
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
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
        val before = System.currentTimeMillis()
        AlarmReceiver().onReceive(context, Intent(context, AlarmReceiver::class.java))
        assertEquals(1, notifications.allNotifications.size)
        val alarm = alarms.peekNextScheduledAlarm()!!
        assertTrue(alarm.triggerAtMs - AlarmType.DEFAULT.delay in before..System.currentTimeMillis())
        assertEquals(AlarmReceiver::class.java.name, shadowOf(alarm.operation).savedIntent.component!!.className)
    }

    @Test
    fun proUserGetsNoReminder() {
        BillingClient.ownedSkus += SkuCatalog.pro.sku
        App.sessionState.sync()
        AlarmReceiver().onReceive(context, Intent(context, AlarmReceiver::class.java))
        assertEquals(0, notifications.allNotifications.size)
    }
}
