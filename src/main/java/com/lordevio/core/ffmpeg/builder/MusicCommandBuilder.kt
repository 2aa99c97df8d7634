package com.lordevio.core.ffmpeg.builder

import com.lordevio.core.ffmpeg.Media
import com.lordevio.core.ffmpeg.entity.Command

/**
 * Mixes audio tracks into the video. Each track starts at [Track.startMs] of the video, plays from
 * [Track.cutMs] of its file for [Track.lengthMs], at its volume, with optional fades. The video's
 * own sound stays in the mix unless [mute].
 */
class MusicCommandBuilder(
    input: String,
    output: String,
    private val tracks: List<Track>,
    private val mute: Boolean
) : DefaultBaseCommandBuilder(input, output) {

  class Track(
      val path: String,
      val startMs: Long,
      val lengthMs: Long,
      val cutMs: Long,
      val volume: Float,
      val fadeIn: Boolean,
      val fadeOut: Boolean
  )

  override val type: Command.Type
    get() = Command.Type.Music

  override val cmd: Array<String>
    get() {
      val own = !mute && Media.hasAudio(input)
      var filter = ""
      var mixed = if (own) "[0:a]" else ""
      tracks.forEachIndexed { i, track ->
        val n = i + 1
        val length = toDurationSeconds(track.lengthMs)
        var chain = "[$n:a]atrim=start=${toDurationSeconds(track.cutMs)}:duration=$length,asetpts=PTS-STARTPTS," +
            "volume=${track.volume.toDouble().format(2)}"
        if (track.fadeIn) chain += ",afade=t=in:d=$FADE"
        if (track.fadeOut) chain += ",afade=t=out:st=${toDurationSeconds(maxOf(0L, track.lengthMs - FADE_MS))}:d=$FADE"
        chain += ",adelay=${track.startMs}:all=1[t$n];"
        filter += chain
        mixed += "[t$n]"
      }
      val inputs = tracks.size + if (own) 1 else 0
      filter += "${mixed}amix=inputs=$inputs:duration=longest:normalize=0[outa]"
      return ArrayList<String>().apply {
        add("-y")
        add("-i")
        add(input)
        tracks.forEach {
          add("-i")
          add(it.path)
        }
        add("-filter_complex")
        add(filter)
        add("-map")
        add("0:v")
        add("-map")
        add("[outa]")
        add("-c:v")
        add("copy")
        // the mix never runs past the picture
        add("-t")
        add(toDurationSeconds(sourceDuration))
        add(output)
      }.toTypedArray()
    }

  companion object {
    private const val FADE_MS = 1000L
    private const val FADE = "1.00"
  }
}
