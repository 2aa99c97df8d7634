package com.lordevio.ui.base.extensions

import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri

object ActivityUtils {

    /**
     * The app's page in the store app, or in the browser when no store app is installed.
     */
    fun openStore(activity: Activity) {
        val market = Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=${activity.packageName}"))
        try {
            activity.startActivity(market)
        } catch (e: ActivityNotFoundException) {
            activity.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=${activity.packageName}")))
        }
    }

    /**
     * A mail to the developers, with the app and its version in the subject; the user picks the
     * mail app and the address.
     */
    fun sendFeedback(activity: Activity) {
        val subject = "${activity.applicationInfo.loadLabel(activity.packageManager)} ${activity.getAppVersion().orEmpty()}"
        val intent = Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:")).putExtra(Intent.EXTRA_SUBJECT, subject)
        try {
            activity.startActivity(intent)
        } catch (e: ActivityNotFoundException) {
            activity.showToast(fast.motion.app.R.string.error_unknown)
        }
    }
}
