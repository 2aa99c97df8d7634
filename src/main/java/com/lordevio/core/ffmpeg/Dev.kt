package com.lordevio.core.ffmpeg

import app.log.Logger

/**
 * Debug log of the processing engine, written to the app's log.
 */
object Dev {
    fun e(message: String) = Logger.errorTagged("ffmpeg", message)
}
