package com.lordevio.ui.edit.widget.seek

/**
 * Follows the user moving a timeline: onSeek reports the time under the playhead in ms,
 * onSeekStart the start of a drag, onSeekEnd its end.
 */
interface SeekListener {
    fun onSeek(position: Long)
    fun onSeekStart()
    fun onSeekEnd()
}
