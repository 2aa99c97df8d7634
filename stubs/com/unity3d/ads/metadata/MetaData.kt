// Stand-in for Unity Ads' MetaData (not served here): the values are kept and committed to no SDK.
package com.unity3d.ads.metadata

import android.content.Context

class MetaData(context: Context) {
    private val values = mutableMapOf<String, Any?>()

    operator fun set(key: String, value: Any?) {
        values[key] = value
    }

    fun commit() {}
}
