/*
 * Stores one MAC string under the "device_" prefix; reading it when unset returns an empty string.
 */
package com.lordevio.ui.base.data.preferences

import android.content.SharedPreferences

class DevicePreferences(preferences: SharedPreferences) : BasePreferences(preferences) {
    override val prefix = "device_"

    var mac: String
        get() = getString("mac", "")
        set(mac) {
            putString("mac", mac)
        }
}
