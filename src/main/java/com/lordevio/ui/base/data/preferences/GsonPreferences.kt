/*
 * Adds JSON object storage to BasePreferences: a value is serialized with the given Gson and Type
 * into a prefixed string entry and parsed back on read.
 */
package com.lordevio.ui.base.data.preferences

import android.content.SharedPreferences
import com.google.gson.Gson
import java.lang.reflect.Type

abstract class GsonPreferences(
    private val gson: Gson,
    preferences: SharedPreferences
) : BasePreferences(preferences) {

    /**
     * Returns null both when nothing is stored and when parsing throws; the exception is only
     * printed.
     */
    fun <T> getObject(key: String, type: Type): T? {
        return try {
            preferences.getString(prefix + key, null)?.let { gson.fromJson<T>(it, type) }
        } catch (e: Exception) {
            e.printStackTrace()
            null
        }
    }

    fun <T> putObject(key: String, value: T, type: Type) {
        val edit = preferences.edit()
        try {
            // A null value deletes the entry instead of storing JSON, so a later getObject returns
            // null.
            if (value != null) {
                edit.putString(prefix + key, gson.toJson(value, type))
            } else edit.remove(prefix + key)
            edit.apply()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
}
