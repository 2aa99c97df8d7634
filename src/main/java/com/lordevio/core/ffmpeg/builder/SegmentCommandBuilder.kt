/*
 * Re-encodes the input at the highest quality scale, dropping data and subtitle streams. It splits
 * the result into numbered MP4 chunks in the Split directory, each about half of `segmentDuration`
 * long. The segment pattern takes the place of an output file, so `output` stays at its default.
 */
package com.lordevio.core.ffmpeg.builder

import com.lordevio.core.ffmpeg.Directory
import com.lordevio.core.ffmpeg.entity.Command

class SegmentCommandBuilder(
    input: String,
    private val segmentDuration:Int
) : DefaultBaseCommandBuilder(input) {

  override val cmd: Array<String>
    get() {
      return ArrayList<String>().apply {
        add("-y")
        add("-i")
        add(input)
        addAll(CODEC_LIBX_AND_FAST_AND_STAT)
        addAll(QUALITY_HIGH)
        addAll(DISABLE_SD_STREAMS)
        // The segment muxer cuts only at key frames; x264 places them too sparsely on its own.
        addAll("-force_key_frames expr:gte(t,n_forced*${(segmentDuration / 2)})".split(" "))
        // Integer division sets the cut length: a segmentDuration of 5 gives 2-second chunks.
        // sc_threshold 0 stops extra scene-change key frames, so cuts follow the forced ones.
        addAll("-map 0 -segment_time ${(segmentDuration / 2)} -sc_threshold 0 -f segment ${Directory.Split.path()}/chunk%05d.mp4".split(" "))
      }.toTypedArray()
    }

  /**
   * Is zero until build() has probed the input.
   */
  override val finishTime: Long
    get() = sourceDuration

  override val type: Command.Type
    get() = Command.Type.Segment

}
