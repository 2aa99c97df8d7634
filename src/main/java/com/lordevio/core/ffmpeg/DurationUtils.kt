package com.lordevio.core.ffmpeg

object DurationUtils {
    /**
     * Two digits at least, as ffmpeg time fields expect: 5 gives "05".
     */
    fun withZero(value: Long): String = if (value < 10) "0$value" else value.toString()
}
