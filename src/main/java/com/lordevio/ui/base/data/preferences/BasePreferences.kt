/*
 * Base for groups of preferences that share one SharedPreferences file and keep their keys apart
 * with a prefix set by each subclass. Every helper prepends that prefix to the key it is given
 * before reading or writing, and subclasses build their typed accessors on these helpers.
 */
package com.lordevio.ui.base.data.preferences

import android.content.SharedPreferences
import androidx.core.content.edit
import editor.video.motion.fast.slow.core.extensions.incrementInt

abstract class BasePreferences(val preferences: SharedPreferences) {

    /**
     * For example, prefix "app_" and key "count_launches" give "app_count_launches"; two
     * subclasses that share a file with the same prefix would overwrite each other's keys.
     */
    abstract val prefix: String

    operator fun contains(key: String): Boolean {
        return preferences.contains(prefix + key)
    }

    fun getBoolean(key: String, defValue: Boolean = false): Boolean {
        return preferences.getBoolean(prefix + key, defValue)
    }

    fun getInt(key: String, defValue: Int = 0): Int {
        return preferences.getInt(prefix + key, defValue)
    }

    fun getLong(key: String, defValue: Long = 0): Long {
        return preferences.getLong(prefix + key, defValue)
    }

    fun getString(key: String, defValue: String): String {
        // The platform return type is nullable, so the elvis falls back to defValue to keep the
        // result non-null.
        return preferences.getString(prefix + key, defValue) ?: defValue
    }

    fun getStringOrNull(key: String): String? {
        return preferences.getString(prefix + key, null)
    }

    // Raises the stored counter under the prefixed key
    fun increment(key: String) {
        preferences.incrementInt(prefix + key)
    }

    /**
     * Removes every key that starts with prefix, including keys written directly through
     * preferences that happen to match it.
     */
    fun clearPrefixed() {
        for (key in preferences.all.keys) {
            if (key.startsWith(prefix)) {
                // Each match gets its own editor and an asynchronous apply.
                preferences.edit().remove(key).apply()
            }
        }
    }

    fun removeKey(key: String) {
        preferences.edit().remove(prefix + key).apply()
    }

    /**
     * The put helpers use commit = true, so the value is written synchronously before they return,
     * while removeKey and clearPrefixed use apply.
     */
    fun putBoolean(key: String, value: Boolean) {
        preferences.edit(commit = true) { putBoolean(prefix + key, value) }
    }

    fun putInt(key: String, value: Int) {
        preferences.edit(commit = true) { putInt(prefix + key, value) }
    }

    fun putLong(key: String, value: Long) {
        preferences.edit(commit = true) { putLong(prefix + key, value) }
    }

    fun putString(key: String, value: String?) {
        preferences.edit(commit = true) { putString(prefix + key, value) }
    }
}
