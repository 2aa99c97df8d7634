/*
 * Calls reminderNotifier.schedule() once the device reports boot completed; broadcasts with any
 * other action are ignored.
 */
package com.lordevio.core.notify.receiver

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent

import com.lordevio.ui.App

class BootReceiver : BroadcastReceiver() {

    override fun onReceive(context: Context, intent: Intent) {
        if (intent.action == "android.intent.action.BOOT_COMPLETED") {
            App.reminderNotifier.schedule()
        }
    }
}
