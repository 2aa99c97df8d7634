package com.lordevio.core.ffmpeg.builder

import com.lordevio.core.ffmpeg.Media
import com.lordevio.core.ffmpeg.entity.Command

/**
 * The colour adjustment of the tools screen (contrast and saturation 1 and brightness 0 leave the
 * picture as it is), done with ffmpeg's eq filter.
 */
class AdjustCommandBuilder(
    input: String,
    output: String,
    private val contrast: Float,
    private val saturation: Float,
    private val brightness: Float,
    private val hasSound: Boolean
) : DefaultBaseCommandBuilder(input, output) {

  override val type: Command.Type
    get() = Command.Type.Adjust

  override val cmd: Array<String>
    get() {
      val audio = hasSound && Media.hasAudio(input)
      return ArrayList<String>().apply {
        add("-y")
        add("-i")
        add(input)
        addAll(CODEC_LIBX_AND_FAST_AND_STAT)
        add("-vf")
        add("eq=contrast=${contrast.toDouble().format(2)}:saturation=${saturation.toDouble().format(2)}:brightness=${brightness.toDouble().format(2)},format=yuv420p")
        if (audio) {
          add("-c:a")
          add("copy")
        } else {
          add("-an")
        }
        add(output)
      }.toTypedArray()
    }
}
