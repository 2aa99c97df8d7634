package com.lordevio.ui.base.extensions

import android.content.Context
import android.net.ConnectivityManager

/**
 * Whether some network is up now; it does not prove the internet is reachable.
 */
@Suppress("DEPRECATION")
fun Context.isNetworkConnected(): Boolean {
    val manager = getSystemService(Context.CONNECTIVITY_SERVICE) as? ConnectivityManager
    return manager?.activeNetworkInfo?.isConnected == true
}
