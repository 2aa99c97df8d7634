package com.lordevio.ui.edit.player.playback

import com.lordevio.ui.edit.player.PlayerEventDispatcher

/**
 * Follows a track player. Progress arrives through the dispatcher's onProgress, so a view that
 * also follows the video player implements one onProgress for both.
 */
interface PlayerListener<T> : PlayerEventDispatcher.Listener {
    fun onStateChanged(state: PlayerState, item: T?, playWhenReady: Boolean)

    fun onError(exception: Exception?)
}
