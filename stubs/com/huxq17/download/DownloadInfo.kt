// Stand-in for the state record of the Pump download library (com.huxq17.download, not served
// here): one snapshot of a download, sent to the subscribers on each change.
package com.huxq17.download

data class DownloadInfo(
    val url: String,
    val filePath: String,
    val status: Status,
    // Percent of the file received, 0 to 100; stays 0 when the server sends no length
    val progress: Int = 0
) {
    enum class Status { WAIT, RUNNING, FINISHED, FAILED }
}
