package com.lordevio.core.ffmpeg

/**
 * Reads the percent done from an ffmpeg stats line ("... time=00:00:01.50 ...").
 */
object ProgressParser {
    private val TIME = Regex("time=(\\d+):(\\d+):(\\d+)\\.(\\d+)")

    /**
     * -1 when the line is not progress (or the duration is unknown), else 0..100.
     */
    fun parse(line: String, finishTime: Long): Int {
        val match = TIME.find(line) ?: return -1
        if (finishTime <= 0) return -1
        val (h, m, s, cs) = match.destructured
        val ms = ((h.toLong() * 60 + m.toLong()) * 60 + s.toLong()) * 1000 + cs.padEnd(3, '0').take(3).toLong()
        return (ms * 100 / finishTime).toInt().coerceIn(0, 100)
    }
}
