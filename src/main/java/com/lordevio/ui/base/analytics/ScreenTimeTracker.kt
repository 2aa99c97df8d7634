package com.lordevio.ui.base.analytics

import android.os.SystemClock
import app.log.Logger

/**
 * Counts how long the named screen stays resumed; each pause writes the time to the log.
 */
object ScreenTimeTracker {
    private var screenName: String? = null
    private var resumedAt = 0L

    fun setScreenName(name: String?) {
        screenName = name
    }

    fun resumeScreen() {
        resumedAt = SystemClock.elapsedRealtime()
    }

    fun pauseScreen() {
        if (resumedAt == 0L) return
        Logger.infoTagged("ScreenTime", "${screenName ?: "unnamed"}: ${SystemClock.elapsedRealtime() - resumedAt} ms")
        resumedAt = 0L
    }
}
