package com.lordevio.ui.subscription

import com.lordevio.ui.App

/**
 * The Pro screen's visit in this launch: App clears the "subscription_session_show" flag on each
 * start, and opening the screen sets it.
 */
object SubscriptionSession {

    private const val KEY_SHOWN = "subscription_session_show"

    fun start() {
        App.appPrefs.markDone(KEY_SHOWN)
    }

    // A purchase was asked for: the store's answer is read again
    fun refresh() {
        App.sessionState.sync()
    }
}
