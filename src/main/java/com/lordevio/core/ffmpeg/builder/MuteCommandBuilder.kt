/*
 * Re-encodes the input unchanged apart from its audio. Any audio stream is kept but set to volume
 * 0, so the output has a silent track, and the video is written as libx264 yuv420p.
 */
package com.lordevio.core.ffmpeg.builder

import com.lordevio.core.ffmpeg.Media
import com.lordevio.core.ffmpeg.entity.Command

class MuteCommandBuilder(input: String, output: String) :
    DefaultBaseCommandBuilder(input, output) {

  override val finishTime: Long
    get() = sourceDuration

  override val type: Command.Type
    get() = Command.Type.FilterEffect

  override val cmd: Array<String>
    get() {
      val hasAudio = Media.hasAudio(input)
      return ArrayList<String>().apply {
        add("-y")
        add("-i")
        add(input)
        addAll(CODEC_LIBX_AND_FAST_AND_STAT)
        add("-filter_complex")
        // Without an audio stream the graph must not mention [0:a], so only the video passthrough
        // is written.
        if (!hasAudio) {
          add("[0:v]setpts=PTS[out]")
        } else  {
          add("[0:v]setpts=PTS[out];[0:a]volume=0[outa]")
        }
        add("-map")
        add("[out]")
        // The audio map is added only when [outa] exists in the graph.
        if (hasAudio) {
          add("-map")
          add("[outa]")
        }
        add("-pix_fmt")
        add("yuv420p")
        add(output)
      }.toTypedArray()
    }

}
