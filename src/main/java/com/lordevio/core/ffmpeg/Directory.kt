package com.lordevio.core.ffmpeg

import android.os.Environment
import com.lordevio.ui.App
import java.io.File

/**
 * Working folders of the processing engine. Intermediate files live in the cache; results go to
 * Public, which outlives a processing run.
 */
enum class Directory(private val folder: String) {
    Editing("editing"), Split("split"), Reverse("reverse"), GlFiltered("gl_filtered"),
    GlSplit("gl_split"), Resources("resources"), Text("text"), Public("public");

    fun dir(): File {
        val root = if (this == Public) {
            App.context.getExternalFilesDir(Environment.DIRECTORY_MOVIES) ?: App.context.filesDir
        } else App.context.cacheDir
        return File(root, folder).apply { mkdirs() }
    }

    fun path(): String = dir().absolutePath

    fun files(): List<File> = dir().listFiles()?.toList() ?: emptyList()

    fun deleteFilesInside() = files().forEach { it.deleteRecursively() }

    /**
     * Drops zero-length leftovers of runs that were killed before writing.
     */
    fun cleanEmptyFiles() = files().filter { it.isFile && it.length() == 0L }.forEach { it.delete() }

    fun deleteIfInDirectory(path: String) {
        val file = File(path)
        if (file.parentFile?.absolutePath == path()) file.delete()
    }

    fun newFile(extension: String = "mp4"): File = File(dir(), "${System.currentTimeMillis()}_${counter++}.$extension")

    companion object {
        private var counter = 0

        fun resultFile(): String = Public.newFile().absolutePath

        fun tempFile(): String = Editing.newFile().absolutePath

        /**
         * A file that a later step reads is a temp file; the last step writes the result.
         */
        fun nextFile(temp: Boolean): String = if (temp) tempFile() else resultFile()
    }
}

fun File.deleteFile() {
    if (exists()) delete()
}
