package com.lordevio.core.ffmpeg.builder

import com.lordevio.core.ffmpeg.Media
import com.lordevio.core.ffmpeg.entity.Command
import com.lordevio.ui.edit.player.Segment

/**
 * Cuts each segment from its source and plays them one after another (merge, and a cut into
 * several pieces). Sources may differ in size, so every piece is fitted into the first one's frame
 * and a silent track stands in for a missing audio track.
 */
class ConcatCommandBuilder(private val segments: List<Segment>, output: String) :
    DefaultBaseCommandBuilder(segments.first().source.path ?: "", output) {

  override val finishTime: Long
    get() = segments.sumOf { it.durationMs }

  override val type: Command.Type
    get() = Command.Type.Concat

  override val cmd: Array<String>
    get() {
      // libx264 with yuv420p needs even sides
      val width = Media.width(input).let { it - it % 2 }.takeIf { it > 0 } ?: 1280
      val height = Media.height(input).let { it - it % 2 }.takeIf { it > 0 } ?: 720
      var filter = ""
      var joined = ""
      segments.forEachIndexed { i, segment ->
        val path = segment.source.path ?: ""
        filter += "[$i:v]scale=$width:$height:force_original_aspect_ratio=decrease," +
            "pad=$width:$height:(ow-iw)/2:(oh-ih)/2,setsar=1,fps=30,format=yuv420p[v$i];"
        filter += if (Media.hasAudio(path)) {
          "[$i:a]aresample=44100,aformat=channel_layouts=stereo[a$i];"
        } else {
          "anullsrc=r=44100:cl=stereo,atrim=0:${toDurationSeconds(segment.durationMs)}[a$i];"
        }
        joined += "[v$i][a$i]"
      }
      filter += "${joined}concat=n=${segments.size}:v=1:a=1[out][outa]"
      return ArrayList<String>().apply {
        add("-y")
        segments.forEach {
          add("-ss")
          add(toDurationSeconds(it.startMs))
          add("-t")
          add(toDurationSeconds(it.durationMs))
          add("-i")
          add(it.source.path ?: "")
        }
        addAll(CODEC_LIBX_AND_FAST_AND_STAT)
        add("-filter_complex")
        add(filter)
        add("-map")
        add("[out]")
        add("-map")
        add("[outa]")
        add(output)
      }.toTypedArray()
    }
}
