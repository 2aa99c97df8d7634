/*
 * Builds an ffmpeg run that lays the image input over the video input and encodes the result. The
 * input's audio is copied unchanged only when the caller wants sound and the file has an audio
 * track; otherwise only the filtered video is mapped.
 */
package com.lordevio.core.ffmpeg.builder

import com.lordevio.core.ffmpeg.Media
import com.lordevio.core.ffmpeg.entity.Command

/**
 * Puts the watermark image in the bottom-right corner, a fifth of the video's width wide.
 */
class WatermarkCommandBuilder(
    input: String,
    output: String,
    private val hasSound: Boolean,
    private val image: String
) : DefaultBaseCommandBuilder(input, output) {

  override val type: Command.Type
    get() = Command.Type.Watermark

  override val cmd: Array<String>
    get() {
      val audio = hasSound && Media.hasAudio(input)
      return ArrayList<String>().apply {
        add("-y")
        add("-i")
        add(input)
        add("-i")
        add(image)
        addAll(CODEC_LIBX_AND_FAST_AND_STAT)
        add("-filter_complex")
        // scale2ref sizes the mark against the video: 1920 wide gives a 384 wide mark, with its
        // height taken from its own aspect ratio. The margin is W/40 on both edges, 48 px here.
        add("[1:v][0:v]scale2ref=w=iw/5:h=ow/mdar[mark][base];[base][mark]overlay=W-w-W/40:H-h-W/40,format=yuv420p[out]")
        add("-map")
        add("[out]")
        if (audio) {
          add("-map")
          add("0:a")
          add("-c:a")
          add("copy")
        }
        add(output)
      }.toTypedArray()
    }
}
