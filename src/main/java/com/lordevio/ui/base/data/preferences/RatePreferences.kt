/*
 * Decides whether a rate prompt may appear, from network state and three stored values: a
 * never-show flag, a shown-this-launch flag and a postponement time in epoch milliseconds. The
 * public mutators write these values and shouldShow reads them.
 */
package com.lordevio.ui.base.data.preferences

import android.content.Context
import android.content.SharedPreferences

import com.lordevio.ui.base.extensions.isNetworkConnected

import java.util.concurrent.TimeUnit

open class RatePreferences(private val context: Context, preferences: SharedPreferences) : BasePreferences(preferences) {

    override val prefix: String
        get() = "rate_"

    /**
     * The checks run in order, and the first one that fails returns false, so true needs all four
     * to pass.
     */
    open fun shouldShow(): Boolean {
        if (!isConnected()) return false
        if (isNeverShow()) return false
        if (isShownInLaunch()) return false
        if (isLateShowDelayed()) return false
        return true
    }

    fun setNeverShow() = putBoolean("never_show", true)
    /**
     * A call at time t blocks the prompt until t + 86,400,000 ms.
     */
    fun postponeOneDay() = putLong("date_late_show", System.currentTimeMillis() + TimeUnit.DAYS.toMillis(1))

    fun markShownInLaunch() = putBoolean("showed_in_launch", true)
    /**
     * Clearing this flag lets shouldShow pass the launch check again.
     */
    fun clearShownInLaunch() = putBoolean("showed_in_launch", false)

    private fun isConnected() = context.isNetworkConnected()
    private fun isLateShowDelayed(): Boolean {
        val now = System.currentTimeMillis()
        val lateShowDate = getLong("date_late_show")
        // Zero means no postponement has been stored.
        if (lateShowDate == 0L) return false
        return lateShowDate - now > 0
    }

    private fun isNeverShow() = getBoolean("never_show")
    private fun isShownInLaunch() = getBoolean("showed_in_launch")
}
