package com.lordevio.core.ffmpeg

import java.io.File
import java.util.concurrent.TimeUnit

/**
 * Facts about a media file, read with the same ffmpeg the engine runs (its stream header dump),
 * so they hold on every host.
 */
object Media {
    private val DURATION = Regex("Duration: (\\d+):(\\d+):(\\d+)\\.(\\d+)")
    private val SIZE = Regex("Video: .*?, (\\d{2,5})x(\\d{2,5})")

    private fun probe(path: String): String = try {
        val process = ProcessBuilder(FFmpegPath.binary(), "-hide_banner", "-i", path)
            .redirectErrorStream(true).start()
        val text = process.inputStream.bufferedReader().readText()
        process.waitFor(10, TimeUnit.SECONDS)
        text
    } catch (e: Exception) {
        ""
    }

    /**
     * Milliseconds, or [default] when the file cannot be read.
     */
    fun duration(path: String, default: Long): Long {
        if (!File(path).exists()) return default
        val match = DURATION.find(probe(path)) ?: return default
        val (h, m, s, cs) = match.destructured
        return ((h.toLong() * 60 + m.toLong()) * 60 + s.toLong()) * 1000 + cs.padEnd(3, '0').take(3).toLong()
    }

    fun duration(file: File, default: Long): Long = duration(file.absolutePath, default)

    fun hasAudio(path: String): Boolean = probe(path).contains("Audio:")

    fun width(path: String): Int = SIZE.find(probe(path))?.groupValues?.get(1)?.toInt() ?: 0

    fun height(path: String): Int = SIZE.find(probe(path))?.groupValues?.get(2)?.toInt() ?: 0
}
