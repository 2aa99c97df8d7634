/*
 * Keeps app-wide launch and processing counters under the "app_" prefix using the BasePreferences
 * helpers. onLaunch raises the launch count and then may record the launch time and raise the
 * active-day count. isFirstLaunch reads true only after onLaunch has run exactly once.
 */
package com.lordevio.ui.base.data.preferences

import javax.inject.Inject
import android.content.SharedPreferences
import com.app.common.utils.DateHelper
import java.util.Date

class AppPreferences @Inject constructor(preferences: SharedPreferences) : BasePreferences(preferences) {
    override val prefix = "app_"

    /**
     * Reads false before the first onLaunch call (count 0) and again from the second launch on
     * (count 2 or more).
     */
    val isFirstLaunch: Boolean
        get() = getLaunchCount() == 1

    fun getLaunchCount(): Int {
        return getInt("count_launches")
    }

    fun getFailureCount(): Int {
        return getInt("processing_count_failures")
    }

    fun getSuccessCount(): Int {
        return getInt("processing_count_successes")
    }

    fun onLaunch() {
        increment("count_launches")
        trackLaunchDate()
    }

    private fun trackLaunchDate() {
        val now = System.currentTimeMillis()
        val lastDate = getLong("date_last_launch")
        // A missing date reads as 0 from getLong, so the very first call always stores the time
        // and counts one active day. Later calls do so only when DateHelper.isNewDay reports true
        // for the stored time.
        if (lastDate == 0L || DateHelper.isNewDay(Date(lastDate))) {
            putLong("date_last_launch", now)
            increment("count_active_days")
        }
    }

    fun countFailure() {
        increment("processing_count_failures")
    }

    fun countSuccess() {
        increment("processing_count_successes")
    }
}
