package com.lordevio.core.ffmpeg

import editor.video.motion.fast.slow.libffmpeg.FFmpeg

/**
 * The binary the wrapper runs (system property "ffmpeg.path"), shared with the probes in Media.
 */
object FFmpegPath {
    fun binary(): String = FFmpeg.binary()
}
