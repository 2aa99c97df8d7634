package com.lordevio.ui.audio.library.entries

/**
 * A named set of the app's tracks, shown as one row of the remote list.
 */
data class AudioCollection(
    val name: String,
    val tracks: List<AudioTrack>
)
