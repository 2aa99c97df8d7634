package app.utils

import android.content.Context
import android.media.MediaScannerConnection
import java.io.File

object UriUtils {
    /**
     * Hands the file to the media scanner so the gallery lists it, as the older File.addToMedia
     * did. The scan result is ignored and exceptions are only printed.
     */
    fun scanFile(file: File, context: Context) = try {
        MediaScannerConnection.scanFile(context, arrayOf(file.path), null) { _, _ -> }
    } catch (e: Exception) {
        e.printStackTrace()
    }
}
