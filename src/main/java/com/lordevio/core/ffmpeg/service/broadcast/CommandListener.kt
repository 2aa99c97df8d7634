package com.lordevio.core.ffmpeg.service.broadcast

/**
 * What a screen hears about one processing id.
 */
interface CommandListener {
    /**
     * [progress] is the percent of the current step, [step] its 1-based number of [total].
     */
    fun onProgress(progress: Int, total: Int, step: Int)

    /**
     * [code] is a ProcessingError code.
     */
    fun onError(code: Int)

    /**
     * [result] is the path of the output file.
     */
    fun onSuccess(result: String?)
}
