// Stand-in for the Pump download library (com.huxq17.download, not served here): fetches a URL
// into a file over HttpURLConnection on a background thread and reports each step to the
// subscribed listeners. Only what the audio library calls.
package com.huxq17.download

import java.io.File
import java.io.IOException
import java.net.HttpURLConnection
import java.net.URL
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.Executors

object Pump {

    private val listeners = CopyOnWriteArrayList<(DownloadInfo) -> Unit>()
    private val executor = Executors.newFixedThreadPool(2)

    fun subscribe(listener: (DownloadInfo) -> Unit) {
        listeners.add(listener)
    }

    fun unSubscribe(listener: (DownloadInfo) -> Unit) {
        listeners.remove(listener)
    }

    /**
     * The file appears under filePath only once it is complete; the bytes go to a ".part" file
     * first, so a broken download never looks finished.
     */
    fun download(url: String, filePath: String) {
        publish(DownloadInfo(url, filePath, DownloadInfo.Status.WAIT))
        executor.execute { run(url, filePath) }
    }

    private fun run(url: String, filePath: String) {
        val target = File(filePath)
        val part = File("$filePath.part")
        try {
            target.parentFile?.mkdirs()
            val connection = URL(url).openConnection() as HttpURLConnection
            connection.connectTimeout = TIMEOUT_MS
            connection.readTimeout = TIMEOUT_MS
            try {
                if (connection.responseCode !in 200..299) throw IOException("HTTP ${connection.responseCode}")
                val total = connection.contentLengthLong
                publish(DownloadInfo(url, filePath, DownloadInfo.Status.RUNNING))
                connection.inputStream.use { input ->
                    part.outputStream().use { output ->
                        val buffer = ByteArray(8192)
                        var done = 0L
                        var percent = 0
                        while (true) {
                            val read = input.read(buffer)
                            if (read < 0) break
                            output.write(buffer, 0, read)
                            done += read
                            // One report per whole percent, not per buffer
                            if (total > 0 && (done * 100 / total).toInt() != percent) {
                                percent = (done * 100 / total).toInt()
                                publish(DownloadInfo(url, filePath, DownloadInfo.Status.RUNNING, percent))
                            }
                        }
                    }
                }
            } finally {
                connection.disconnect()
            }
            if (!part.renameTo(target)) throw IOException("cannot move $part to $target")
            publish(DownloadInfo(url, filePath, DownloadInfo.Status.FINISHED, 100))
        } catch (e: IOException) {
            part.delete()
            publish(DownloadInfo(url, filePath, DownloadInfo.Status.FAILED))
        }
    }

    private fun publish(info: DownloadInfo) {
        listeners.forEach { it(info) }
    }

    private const val TIMEOUT_MS = 15_000
}
