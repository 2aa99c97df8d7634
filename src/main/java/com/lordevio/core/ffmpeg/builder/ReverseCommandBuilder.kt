package com.lordevio.core.ffmpeg.builder

import com.lordevio.core.ffmpeg.Media
import com.lordevio.core.ffmpeg.entity.Command

/**
 * Plays the input backwards. ffmpeg's reverse filter holds every frame in memory, so long sources
 * are split into chunks first (see ReverseBatchCommandBuilder).
 */
class ReverseCommandBuilder(input: String, output: String, private val hasSound: Boolean) :
    DefaultBaseCommandBuilder(input, output) {

  override val type: Command.Type
    get() = Command.Type.Reverse

  override val cmd: Array<String>
    get() {
      val audio = hasSound && Media.hasAudio(input)
      return ArrayList<String>().apply {
        add("-y")
        add("-i")
        add(input)
        addAll(CODEC_LIBX_AND_FAST_AND_STAT)
        addAll(QUALITY_HIGH)
        addAll(DISABLE_SD_STREAMS)
        add("-vf")
        add("reverse")
        if (audio) {
          add("-af")
          add("areverse")
        } else {
          add("-an")
        }
        add("-pix_fmt")
        add("yuv420p")
        add(output)
      }.toTypedArray()
    }
}
