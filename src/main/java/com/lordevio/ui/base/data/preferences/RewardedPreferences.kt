/*
 * Stores which rewarded items are unlocked: one flag per Filter, keyed by its name, plus a single
 * watermark flag. Any PackItem that is not a Filter always reads as locked, and lock or unlock
 * calls on it store nothing.
 */
package com.lordevio.ui.base.data.preferences

import javax.inject.Inject
import android.content.SharedPreferences

import com.lordevio.core.items.Filter
import com.lordevio.core.items.PackItem

internal class RewardedPreferences @Inject constructor(preferences: SharedPreferences) : BasePreferences(preferences) {
    override val prefix: String
        get() = "rewarded_"

    /**
     * Two Filters with the same name share one flag.
     */
    fun isUnlocked(item: PackItem): Boolean = when (item) {
        is Filter -> getBoolean("f_${item.name}", false)
        else -> false
    }

    fun isWatermarkUnlocked() = getBoolean("watermark", false)

    fun unlock(item: PackItem) = when (item) {
        is Filter -> putBoolean("f_${item.name}", true)
        else -> {
        }
    }

    fun unlockWatermark() = putBoolean("watermark", true)

    fun lock(item: PackItem) = when (item) {
        is Filter -> putBoolean("f_${item.name}", false)
        else -> {
        }
    }

    fun lockWatermark() = putBoolean("watermark", false)
}
