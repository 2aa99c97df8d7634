package com.lordevio.ui.edit.player.playback

/**
 * Follows one playback of an item T: progress as a fraction 0 to 1, state changes and errors.
 */
interface PlaybackListener<T> {
    fun onProgress(progress: Float)

    fun onPlaybackStateChanged(playerState: PlayerState, item: T?, isVideoEnd: Boolean)

    fun onError(exception: Exception?)
}
