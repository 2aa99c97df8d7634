/*
 * Lets a screen supply the name that EventTracker.openScreen reports, or null to skip it.
 */
package com.lordevio.ui.base.analytics

interface ScreenNamed {

    val screenName: String?
}
