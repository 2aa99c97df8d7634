// Stand-in for Fabric Crashlytics: crash reports go nowhere (no network).
package com.crashlytics.android

object Crashlytics {
    @JvmStatic
    fun logException(throwable: Throwable?) {}
}
