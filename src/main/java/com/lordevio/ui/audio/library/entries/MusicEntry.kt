package com.lordevio.ui.audio.library.entries

/**
 * What the music events report about a picked entry: whose it is and which collection it came
 * from.
 */
interface MusicEntry {
    // True for music from the device, false for the app's collections
    val isUser: Boolean
    val collectionName: String?
}
