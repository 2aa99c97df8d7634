// Stand-in for Play services' advertising id lookup (not served here): this host has no
// advertising id, so the id is null.
package com.google.android.gms.ads.identifier

import android.content.Context

object AdvertisingIdClient {

    class Info(val id: String?)

    @JvmStatic
    fun getAdvertisingIdInfo(context: Context?) = Info(null)
}
