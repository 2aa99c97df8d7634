package com.lordevio.ui.edit.player.playback

/**
 * Playback state reported to player listeners; the same steps as ExoPlayer's STATE_* values.
 */
enum class PlayerState {
    IDLE, BUFFERING, READY, ENDED
}
