package com.lordevio.ui.audio.library.entries

/**
 * One piece of music. source is a file path for the device's music and an http address for the
 * app's collections; it also serves as the track's key.
 */
data class AudioTrack(
    val title: String,
    val artist: String?,
    val duration: Long,
    val source: String,
    override val isUser: Boolean,
    override val collectionName: String? = null
) : MusicEntry
