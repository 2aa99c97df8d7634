package com.lordevio.core.ffmpeg.exceptions

/**
 * An ffmpeg run that failed; the message is the report of the command and its output.
 */
class VideoException(message: String) : Exception(message)
