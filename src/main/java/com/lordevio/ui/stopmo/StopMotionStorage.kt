package com.lordevio.ui.stopmo

import android.content.Context
import app.state.StateSlot
import java.io.File
import javax.inject.Inject

/**
 * The stop-motion shots of the current project, in shooting order. The list lives in
 * StateSlot.Stop, where processing reads it; the pictures live in a cache folder of their own,
 * which processing's clean-up leaves alone.
 */
class StopMotionStorage @Inject constructor(private val context: Context) {

    private val holder get() = StateSlot.Stop.holder()

    private val dir: File get() = File(context.cacheDir, "stop_motion").apply { mkdirs() }

    fun getFiles(): List<File> = holder.value().orEmpty()

    fun size(): Int = getFiles().size

    // The count keeps two shots taken in the same millisecond apart
    fun newFile(): File = File(dir, "frame_${System.currentTimeMillis()}_${size()}.jpg")

    fun add(file: File) = holder.set(getFiles() + file)

    /**
     * False when the picture could not be deleted; the shot then stays in the list.
     */
    fun remove(file: File): Boolean {
        if (file.exists() && !file.delete()) return false
        holder.set(getFiles() - file)
        return true
    }

    // Also drops the pictures of earlier projects that are no longer listed
    fun clear() {
        dir.listFiles()?.forEach { it.delete() }
        holder.set(emptyList())
    }
}
