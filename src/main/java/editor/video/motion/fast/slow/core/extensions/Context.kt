/*
 * Helpers for Context and SharedPreferences. They cover MediaStore video queries that share one
 * projection and filter, permission and package checks, unwrapping to an Activity, counters with
 * typed getters, and a one-shot vibration that picks its API by SDK level.
 */
package editor.video.motion.fast.slow.core.extensions

import android.app.Activity
import android.content.Context
import android.content.ContextWrapper
import android.content.SharedPreferences
import android.content.pm.PackageManager
import android.database.Cursor
import android.os.Build
import android.os.VibrationEffect
import android.os.Vibrator
import android.provider.MediaStore
import androidx.core.content.ContextCompat
import androidx.core.content.edit
import androidx.loader.content.CursorLoader

/**
 * These columns are returned by both video queries; DATA holds the file path.
 */
private val VIDEO_PROJECTION = arrayOf(
    MediaStore.Video.Media._ID,
    MediaStore.Video.Media.DISPLAY_NAME,
    MediaStore.Video.Media.MIME_TYPE,
    MediaStore.Video.Media.WIDTH,
    MediaStore.Video.Media.HEIGHT,
    MediaStore.Video.Media.DURATION,
    MediaStore.Video.Media.DATE_ADDED,
    MediaStore.Video.Media.DATA
)

/**
 * The loader's query runs synchronously on the calling thread. It keeps only videos with a
 * DURATION above 0 and puts the newest DATE_ADDED first.
 */
fun Context.videoCursorLoader(): Cursor? =
    CursorLoader(
        this,
        MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
        VIDEO_PROJECTION,
        "${MediaStore.Video.Media.DURATION}>? ",
        arrayOf("0"),
        "${MediaStore.Video.Media.DATE_ADDED} DESC"
    ).loadInBackground()

/**
 * Runs the same query through the ContentResolver; the caller owns the returned cursor and must
 * close it.
 */
fun Context.videoCursor(): Cursor? =
    contentResolver.query(
        MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
        VIDEO_PROJECTION,
        "${MediaStore.Video.Media.DURATION}>? ",
        arrayOf("0"),
        "${MediaStore.Video.Media.DATE_ADDED} DESC"
    )

fun Context.isGranted(permission: String) = ContextCompat.checkSelfPermission(this, permission) ==
        PackageManager.PERMISSION_GRANTED

/**
 * Follows the baseContext links of wrappers until it finds an Activity, and throws if the chain
 * ends at any other Context.
 */
fun Context.getActivityContext(): Activity =
    when (this) {
        is Activity -> this
        is ContextWrapper -> baseContext.getActivityContext()
        else -> throw IllegalArgumentException("Not an activity context")
    }

/**
 * Falls back to "(unknown)" when the package lookup throws NameNotFoundException.
 */
fun Context.applicationName(): String {
    val applicationInfo = try {
        packageManager.getApplicationInfo(packageName, 0)
    } catch (e: PackageManager.NameNotFoundException) {
        null
    }
    return (if (applicationInfo != null) packageManager.getApplicationLabel(applicationInfo)
    else "(unknown)") as String
}

/**
 * Returns true only when the lookup of the Google Play services package succeeds; any exception
 * leaves it false.
 */
fun Context.hasStore(): Boolean {
    var has = false
    try {
        packageManager.getPackageInfo("com.google.android.gms", 0)
        has = true
    } catch (e: Exception) {
    }
    return has
}

/**
 * A missing key counts from start, so the first call with the defaults stores 1. The write goes
 * through the core-ktx edit, which applies asynchronously.
 */
fun SharedPreferences.incrementLong(key: String, valueIncrement: Long = 1L, start: Long = 0L) {
    val current = getLong(key, start)
    edit {
        putLong(key, current + valueIncrement)
    }
}

fun SharedPreferences.incrementInt(key: String, valueIncrement: Int = 1, start: Int = 0) {
    val current = getInt(key, start)
    edit {
        putInt(key, current + valueIncrement)
    }
}

fun SharedPreferences.boolean_(key: String, def: Boolean = false) = getBoolean(key, def)
fun SharedPreferences.long_(key: String, def: Long = 0) = getLong(key, def)
fun SharedPreferences.int_(key: String, def: Int = 0) = getInt(key, def)

fun Context.dimen(id: Int) = resources.getDimension(id)

/**
 * On API 26 and above it uses a one-shot effect at default amplitude, and below that the older
 * call that takes a duration. If there is no vibrator service, nothing happens.
 */
fun Context.vibrate(duration: Long = 150L) {
    val vibrator = getSystemService(Context.VIBRATOR_SERVICE) as? Vibrator
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
        vibrator?.vibrate(VibrationEffect.createOneShot(duration, VibrationEffect.DEFAULT_AMPLITUDE))
    } else {
        vibrator?.vibrate(duration)
    }
}
