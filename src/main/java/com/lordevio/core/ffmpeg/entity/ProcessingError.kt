package com.lordevio.core.ffmpeg.entity

/**
 * Error codes broadcast to the processing screen. CODEC_SHUT_DOWN is the one the screen retries.
 */
enum class ProcessingError(val code: Int) {
    UNKNOWN(0), EXECUTABLE(1), ALREADY(2), CODEC_SHUT_DOWN(3)
}
