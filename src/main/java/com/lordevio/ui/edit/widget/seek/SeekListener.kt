package com.lordevio.ui.edit.widget.seek

/**
 * Follows the user moving a timeline: a reports the time under the playhead in ms, b the start of
 * a drag, c its end.
 */
interface SeekListener {
    fun a(position: Long)
    fun b()
    fun c()
}
