/*
 * Deletes files or whole trees, with a filter on children and a callback for each file, sums the
 * size of a directory, and adds paths to or removes them from the MediaStore through a media scan.
 * The String and Uri forms pass their path on to the File deletion.
 */
package editor.video.motion.fast.slow.core.extensions

import android.content.Context
import android.media.MediaScannerConnection
import android.net.Uri
import editor.video.motion.fast.slow.core.storage.FileUtils
import java.io.File

/**
 * Deletes only the direct children whose length is zero; a missing directory does nothing and
 * returns Unit.
 */
fun File.deleteEmpty() = if (exists())
    listFiles()?.forEach { file ->
        if (file.isEmpty()) file.deleteFile()
    } else Unit

fun File.isEmpty() = length() == 0L

/**
 * Empties the directory but keeps it, deleting each child with the default filter.
 */
fun File.deleteFilesInside() = if (exists())
    listFiles()?.forEach { file ->
        file.deleteFile()
    } else Unit

/**
 * The scan registers the path with the MediaStore; any exception thrown here is printed and
 * swallowed.
 */
fun File.addToMedia(context: Context) = try {
    MediaScannerConnection.scanFile(context, arrayOf(path), null) { _, _ -> }
} catch (e: java.lang.Exception) {
    e.printStackTrace()
}

/**
 * The scan yields the MediaStore Uri for the path, and that row is then deleted. A path the
 * scanner cannot index gives no Uri and nothing is deleted.
 */
fun File.deleteFromMedia(context: Context) = try {
    MediaScannerConnection.scanFile(context, arrayOf(path), null) { _, uri ->
        uri?.let { context.contentResolver.delete(it, null, null) }
    }
} catch (e: java.lang.Exception) {
    e.printStackTrace()
}

/**
 * Returns true for a path that does not exist. The filter only decides which children of a
 * directory are touched. The callback is not passed into subdirectories, so only top-level
 * children and the directory itself are reported to it.
 */
fun File.deleteFile(
    filter: (File) -> Boolean = FileUtils.DEFAULT_FILTER,
    fileResultCallback: ((file: File, delete: Boolean) -> Unit)? = null
): Boolean {
    var deletedAll = true
    if (exists()) when {
        isFile -> {
            val deleted = delete()
            fileResultCallback?.invoke(this, deleted)
            return deleted
        }
        isDirectory -> {
            // A directory that cannot be listed returns false and nothing is deleted.
            listFiles()?.apply {
                for (child in this) {
                    if (!filter(child)) continue
                    when {
                        child.isFile -> {
                            val deleted = child.delete()
                            fileResultCallback?.invoke(
                                child,
                                deleted
                            )
                            deletedAll = deletedAll and deleted
                        }
                        // The recursion reuses the filter; one failed child makes the whole result
                        // false.
                        child.isDirectory -> deletedAll = deletedAll and child.deleteFile(filter)
                    }
                }
            } ?: return false
            val deleted = delete()
            fileResultCallback?.invoke(this, deleted)
            return deletedAll and deleted
        }
        else -> return false
    }
    return deletedAll
}

fun String?.deleteFile() {
    this?.let {File(it).deleteFile()}
}

fun Uri?.deleteFile() {
    this?.path.deleteFile()
}

/**
 * Adds up file lengths under the directory, recursing into subfolders; a directory that cannot be
 * listed adds 0.
 */
fun File.size(directory: File): Long {
    var length: Long = 0
    directory.listFiles()?.asSequence()?.forEach { file ->
        length += if (file.isFile) file.length()
        else size(file)
    }

    return length
}
