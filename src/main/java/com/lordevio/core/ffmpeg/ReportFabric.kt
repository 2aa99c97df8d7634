package com.lordevio.core.ffmpeg

import com.lordevio.core.ffmpeg.entity.Command
import com.lordevio.core.ffmpeg.entity.ProcessingError

/**
 * Text reports of a command run, for the log and for crash reports.
 */
object ReportFabric {
    fun createCommandReport(command: Command) =
        "${command.type} #${command.id}: ${command.cmd.joinToString(" ")}"

    fun errorReport(command: Command, log: List<String>) =
        createCommandReport(command) + "\n" + log.joinToString("\n")

    /**
     * A codec that the system took away mid-run is retried by the screen; anything else is final.
     */
    fun getErrorType(log: List<String>): ProcessingError = when {
        log.any { it.contains("shut down", true) || it.contains("MediaCodec", true) } -> ProcessingError.CODEC_SHUT_DOWN
        log.any { it.contains("Cannot run program", true) } -> ProcessingError.EXECUTABLE
        else -> ProcessingError.UNKNOWN
    }
}
