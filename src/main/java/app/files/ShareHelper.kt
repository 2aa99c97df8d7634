package app.files

import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.ContentResolver
import android.content.Intent
import android.net.Uri
import android.webkit.MimeTypeMap
import androidx.core.content.FileProvider
import java.io.File

/**
 * Sends the result to one app, or to the system chooser. A missing app falls back to the chooser.
 */
object ShareHelper {
    private const val INSTAGRAM = "com.instagram.android"
    private const val FACEBOOK = "com.facebook.katana"
    private const val YOUTUBE = "com.google.android.youtube"

    fun shareInstagram(activity: Activity, uri: Uri, text: String) = share(activity, uri, text, INSTAGRAM)

    fun shareFacebook(activity: Activity, uri: Uri, text: String) = share(activity, uri, text, FACEBOOK)

    fun shareYoutube(activity: Activity, uri: Uri, text: String) = share(activity, uri, text, YOUTUBE)

    fun shareMore(activity: Activity, uri: Uri, text: String) = share(activity, uri, text, null)

    private fun share(activity: Activity, uri: Uri, text: String, packageName: String?) {
        val stream = contentUri(activity, uri)
        val intent = Intent(Intent.ACTION_SEND)
            .setType(mimeType(activity, stream))
            .putExtra(Intent.EXTRA_STREAM, stream)
            .putExtra(Intent.EXTRA_TEXT, text)
            .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
        if (packageName != null) {
            try {
                activity.startActivity(Intent(intent).setPackage(packageName))
                return
            } catch (e: ActivityNotFoundException) {
                // Not installed: the chooser below lets the user pick another app
            }
        }
        activity.startActivity(Intent.createChooser(intent, null))
    }

    /**
     * Results are files of the app; other apps may only read them through the FileProvider whose
     * authority is the package name.
     */
    private fun contentUri(activity: Activity, uri: Uri): Uri {
        val path = uri.path
        if (uri.scheme != ContentResolver.SCHEME_FILE || path == null) return uri
        return FileProvider.getUriForFile(activity, activity.packageName, File(path))
    }

    private fun mimeType(activity: Activity, uri: Uri): String {
        activity.contentResolver.getType(uri)?.let { return it }
        val extension = MimeTypeMap.getFileExtensionFromUrl(uri.toString())
        return MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension) ?: "video/*"
    }
}
