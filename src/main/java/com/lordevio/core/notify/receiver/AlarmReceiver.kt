/*
 * When the alarm broadcast arrives and no session is active, posts the default reminder built from
 * resources and then calls schedule() again; during an active session it does nothing.
 */
package com.lordevio.core.notify.receiver

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent

import com.lordevio.ui.App

import app.notification.alarm.AlarmType
import app.notification.alarm.NotificationFactory

class AlarmReceiver : BroadcastReceiver() {

    override fun onReceive(context: Context, intent: Intent) {
        if (!App.sessionState.isActive()) {
            val content = NotificationFactory.DEFAULT.build(context.resources)
            App.reminderNotifier.show(
                AlarmType.DEFAULT.id(),
                content.title(),
                content.text()
            )
            App.reminderNotifier.schedule()
        }
    }
}
