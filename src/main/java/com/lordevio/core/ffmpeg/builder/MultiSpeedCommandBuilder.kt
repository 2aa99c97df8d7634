/*
 * Turns speed ranges into one ffmpeg filter graph. pieces() splits 0..1 into ordered (start, end,
 * speed) pieces, cmd trims each piece from input 0, retimes it and joins them, and finishTime sums
 * each piece's length divided by its speed. Both cmd and finishTime rebuild pieces() on each read.
 * Audio goes in the graph only when hasSound is set and the probe finds an audio stream.
 */
package com.lordevio.core.ffmpeg.builder

import com.lordevio.core.ffmpeg.Media
import com.lordevio.core.ffmpeg.entity.Command
import com.lordevio.core.ffmpeg.entity.Quality
import com.lordevio.ui.edit.player.property.SpeedProperty

/**
 * Plays each speed range (start..end as fractions of the source) at its speed and the rest at
 * normal speed: the pieces are trimmed, retimed (setpts for video, atempo for audio) and joined.
 */
class MultiSpeedCommandBuilder(
    input: String,
    output: String?,
    private val speeds: List<SpeedProperty>,
    private val quality: Quality?,
    private val hasSound: Boolean
) : DefaultBaseCommandBuilder(input, output ?: "") {

  /**
   * Pieces covering 0..1 in order, as (start, end, speed); overlapping ranges are clipped to the
   * previous one's end.
   */
  private fun pieces(): List<Triple<Float, Float, Double>> {
    val result = arrayListOf<Triple<Float, Float, Double>>()
    var position = 0f
    // Example: 0.2..0.5 at 2 and 0.4..0.8 at 0.5 give (0,0.2,1), (0.2,0.5,2), (0.5,0.8,0.5) and
    // (0.8,1,1), because the second range starts at the previous end.
    speeds.sortedBy { it.start }.forEach {
      val start = maxOf(it.start, position)
      val end = minOf(it.end, 1f)
      // A range lying inside an earlier one, or starting at or past 1, is skipped.
      if (end <= start) return@forEach
      if (start > position) result.add(Triple(position, start, 1.0))
      result.add(Triple(start, end, it.speed.toDouble()))
      position = end
    }
    if (position < 1f) result.add(Triple(position, 1f, 1.0))
    return result
  }

  /**
   * With sourceDuration 10000, a piece 0.2..0.5 at speed 2 adds 10000 * 0.3 / 2 = 1500 ms.
   */
  override val finishTime: Long
    get() = pieces().sumOf { (start, end, speed) -> (sourceDuration * (end - start) / speed).toLong() }

  override val type: Command.Type
    get() = Command.Type.Speed

  override val cmd: Array<String>
    get() {
      val audio = hasSound && Media.hasAudio(input)
      val pieces = pieces()
      var filter = ""
      var joined = ""
      pieces.forEachIndexed { i, (start, end, speed) ->
        val from = toDurationSeconds((sourceDuration * start).toLong())
        val to = toDurationSeconds((sourceDuration * end).toLong())
        // Dividing the timestamps by the speed makes speed 2 play its piece in half the time.
        filter += "[0:v]trim=start=$from:end=$to,setpts=(PTS-STARTPTS)/${toSpeed(speed)}[v$i];"
        joined += "[v$i]"
        if (audio) {
          filter += "[0:a]atrim=start=$from:end=$to,asetpts=PTS-STARTPTS${getTempoFilter(speed)}[a$i];"
          joined += "[a$i]"
        }
      }
      // concat expects the streams interleaved per piece ([v0][a0][v1][a1]…), which is the order
      // joined builds them in.
      filter += "${joined}concat=n=${pieces.size}:v=1:a=${if (audio) 1 else 0}[out]${if (audio) "[outa]" else ""}"
      return ArrayList<String>().apply {
        add("-y")
        add("-i")
        add(input)
        addAll(CODEC_LIBX_AND_FAST_AND_STAT)
        addAll(getQuality(quality))
        add("-filter_complex")
        add(filter)
        add("-map")
        add("[out]")
        if (audio) {
          add("-map")
          add("[outa]")
        }
        add("-pix_fmt")
        add("yuv420p")
        add(output)
      }.toTypedArray()
    }
}
