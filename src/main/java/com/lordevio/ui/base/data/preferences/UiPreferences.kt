/*
 * Tracks one-time UI hints and event counters in preferences. Each key has a done flag, which
 * shouldShow reads and markDone sets, plus a count and an end count stored under derived keys.
 */
package com.lordevio.ui.base.data.preferences

import android.content.SharedPreferences

open class UiPreferences(preferences: SharedPreferences) : BasePreferences(preferences) {

    override val prefix: String = "ui_"

    fun clearFlag(key: String) = putBoolean(key, false)

    /**
     * The callback runs before the flag is set, so if it throws, the hint stays pending.
     */
    fun runIfShouldShow(key: String, callback: () -> Unit) {
        if (shouldShow(key)) {
            callback.invoke()
            markDone(key)
        }
    }

    fun markDone(key: String) = putBoolean(key, true)

    fun resetCountIfNeeded(key: String) {
        if (getCount(key) != getCountEnd(key)) {
            resetCount(key)
        }
    }

    open fun shouldShow(key: String): Boolean = !getBoolean(key)

    open fun isUnderLimit(key: String, limit: Int): Boolean {
        val count = getCount(key)
        val countEnd = getCountEnd(key)
        // With count 2, end 3 and limit 5 this is true; with end count 2 it is false.
        return count < limit && count != countEnd
    }

    /**
     * Stores the current count of [key] plus one as its end count.
     * */
    fun recordEvent(key: String) {
        saveCountEnd(key)
    }

    private fun saveCountEnd(key: String) = putInt("count_end$key", getCount(key) + 1)
    private fun getCount(key: String) = getInt("count_$key")
    private fun getCountEnd(key: String) = getInt("count_end$key")
    private fun resetCount(key: String) = removeKey("count_$key")
}
