/*
 * Keeps two one-way tracking flags and config strings per key under the "firebase_" prefix. Both
 * flags start false, and nothing here sets them back to false.
 */
package com.lordevio.ui.base.data.preferences

import javax.inject.Inject
import android.content.SharedPreferences

class FirebasePreferences @Inject constructor(preferences: SharedPreferences) : BasePreferences(preferences) {
    override val prefix = "firebase_"

    val isTrackSuccess: Boolean
        get() = getBoolean("track_success")

    fun markTrackSuccess() {
        putBoolean("track_success", true)
    }

    val isTrackFailed: Boolean
        get() = getBoolean("track_failed")

    fun markTrackFailed() {
        putBoolean("track_failed", true)
    }

    /**
     * Config values live under key + "_config"; setConfig with null removes the entry, so
     * hasConfig then returns false.
     */
    fun hasConfig(key: String): Boolean = getStringOrNull("${key}_config") != null

    fun getConfig(key: String): String? = getStringOrNull("${key}_config")

    fun setConfig(key: String, value: String?) = putString("${key}_config", value)
}
