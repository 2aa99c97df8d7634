package app.model

import android.os.Environment

object PathFormatter {
    /**
     * Drops the storage root, so "/storage/emulated/0/Movies/a.mp4" reads "Movies/a.mp4". Other
     * paths are returned as they are.
     */
    fun shortPath(path: String): String {
        val root = Environment.getExternalStorageDirectory().absolutePath + "/"
        return path.removePrefix(root)
    }
}
