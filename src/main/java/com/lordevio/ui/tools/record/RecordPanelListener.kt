/*
 * Callbacks from the record panel for a finished track and for playback starting and stopping.
 */
package com.lordevio.ui.tools.record

import android.net.Uri

interface RecordPanelListener {
    fun onRecordReady(uri: Uri, ratio: Float, duration: Long)

    fun onPlaybackStarted()

    fun onPlaybackStopped()
}
