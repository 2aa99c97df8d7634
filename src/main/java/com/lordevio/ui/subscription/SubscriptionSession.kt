package com.lordevio.ui.subscription

import android.content.Intent
import app.premium.tracking.PremiumSource
import com.lordevio.ui.App

/**
 * The Pro screen's visit in this launch: App clears the "subscription_session_show" flag on each
 * start, and opening the screen sets it.
 */
object SubscriptionSession {

    private const val KEY_SHOWN = "subscription_session_show"

    fun start() {
        App.uiPreferences.markDone(KEY_SHOWN)
    }

    // The result screen offers the Pro screen once per launch, unless it was open already
    fun openFirst() {
        App.uiPreferences.runIfShouldShow(KEY_SHOWN) {
            val app = App.requireApp
            app.startActivity(Intent(app, SubscriptionActivity::class.java)
                .putExtra("tracker_data", PremiumSource.Share.createBundle())
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
        }
    }

    // A purchase was asked for: the store's answer is read again
    fun refresh() {
        App.sessionState.sync()
    }
}
