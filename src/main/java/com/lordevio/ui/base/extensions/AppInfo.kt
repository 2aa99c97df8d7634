/*
 * Reads the default locale's language, the app configuration's language and the installed version
 * name, which becomes null if the package lookup throws.
 */
package com.lordevio.ui.base.extensions

import android.content.Context

import java.util.Locale

fun getSystemLanguage(): String = Locale.getDefault().language

fun Context.getAppLanguage(): String = resources.configuration.locale.language

fun Context.getAppVersion(): String? =
    try {
        packageManager.getPackageInfo(
            packageName, 0
        ).versionName
    } catch (e: Exception) {
        e.printStackTrace()
        null
    }
