package com.lordevio.core.ffmpeg.entity

/**
 * Transition into a merged segment. Parcelled as an ordinal, so NONE stays first and new values
 * go last.
 */
enum class Transition {
    NONE
}
