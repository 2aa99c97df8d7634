/*
 * Builds the ffmpeg arguments for one cut: seek to startMs, keep endMs minus startMs, and
 * re-encode with the shared settings. Audio is dropped when the probe finds none. finishTime is
 * the same span, so progress is measured against the kept length.
 */
package com.lordevio.core.ffmpeg.builder

import com.lordevio.core.ffmpeg.Media
import com.lordevio.core.ffmpeg.entity.Command

/**
 * Keeps startMs..endMs of the input, re-encoded so the cut lands on the exact frame.
 */
class CutCommandBuilder(input: String, output: String, private val startMs: Long, private val endMs: Long) :
    DefaultBaseCommandBuilder(input, output) {

  override val finishTime: Long
    get() = endMs - startMs

  override val type: Command.Type
    get() = Command.Type.Cut

  override val cmd: Array<String>
    get() {
      return ArrayList<String>().apply {
        add("-y")
        // Because -ss comes before -i, it seeks the input and -t counts from there, so 2000..5000
        // keeps 3 s.
        add("-ss")
        add(toDurationSeconds(startMs))
        add("-i")
        add(input)
        add("-t")
        add(toDurationSeconds(endMs - startMs))
        addAll(CODEC_LIBX_AND_FAST_AND_STAT)
        addAll(DISABLE_SD_STREAMS)
        if (!Media.hasAudio(input)) add("-an")
        add("-pix_fmt")
        add("yuv420p")
        add(output)
      }.toTypedArray()
    }
}
