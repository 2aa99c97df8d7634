package com.lordevio.core.ffmpeg.entity

/**
 * Travels as an ordinal in Command's parcel.
 */
enum class Status {
    Preparing, Processing, Success, Error
}
