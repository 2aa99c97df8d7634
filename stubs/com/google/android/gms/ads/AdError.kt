// Stand-in for Google Mobile Ads' errors (not served here): the ad stand-ins report every load
// and show as failed with one of these.
package com.google.android.gms.ads

open class AdError(val message: String)

class LoadAdError(message: String) : AdError(message)
