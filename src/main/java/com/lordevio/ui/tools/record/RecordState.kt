package com.lordevio.ui.tools.record

/**
 * The record panel's steps: ready to record, recording, a recording ready to play, playing it.
 */
enum class RecordState {
    RECORD_READY, RECORDING, PLAY_READY, PLAYING
}
