package com.lordevio.ui.base.extensions

import android.content.Context
import android.media.MediaMetadataRetriever
import android.net.Uri
import android.os.Environment
import java.io.File

object MediaUtils {
    /**
     * Length of the video or audio in milliseconds, or [default] when it can't be read.
     */
    fun getDuration(context: Context, uri: Uri, default: Long = 0L): Long {
        val retriever = MediaMetadataRetriever()
        return try {
            retriever.setDataSource(context, uri)
            retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION)?.toLongOrNull() ?: default
        } catch (e: RuntimeException) {
            default
        } finally {
            retriever.release()
        }
    }
}

// A new file for the camera to record into, in the app's own movies folder
fun getCameraFile(context: Context): File {
    val dir = context.getExternalFilesDir(Environment.DIRECTORY_MOVIES) ?: context.filesDir
    dir.mkdirs()
    return File(dir, "camera_${System.currentTimeMillis()}.mp4")
}
