package com.lordevio.core.ffmpeg.builder

import app.state.StateSlot
import com.lordevio.core.ffmpeg.Directory
import com.lordevio.core.ffmpeg.entity.Command
import java.io.File

/**
 * Turns the stop-motion shots (StateSlot.Stop) into a video, each shot held for FRAME_MS.
 */
class StopMotionCommandBuilder(output: String) : DefaultBaseCommandBuilder(output = output) {

  private val frames: List<File>
    get() = StateSlot.Stop.holder().value().orEmpty().filter { it.exists() }

  override val finishTime: Long
    get() = frames.size * FRAME_MS

  override val type: Command.Type
    get() = Command.Type.StopMotion

  override val cmd: Array<String>
    get() {
      val frames = frames
      if (frames.isEmpty()) return emptyArray()
      val duration = toDurationSeconds(FRAME_MS)
      // The concat demuxer reads a shot per entry; the last one is repeated so it keeps its time.
      val list = File(Directory.Editing.dir(), "frames_${System.nanoTime()}.txt")
      list.writeText((frames + frames.last()).joinToString("\n") {
        "file '${it.absolutePath.replace("'", "'\\''")}'\nduration $duration"
      })
      return ArrayList<String>().apply {
        add("-y")
        add("-f")
        add("concat")
        add("-safe")
        add("0")
        add("-i")
        add(list.absolutePath)
        addAll(CODEC_LIBX_AND_FAST_AND_STAT)
        add("-vf")
        add("scale=trunc(iw/2)*2:trunc(ih/2)*2,fps=30,format=yuv420p")
        add(output)
      }.toTypedArray()
    }

  companion object {
    private const val FRAME_MS = 200L
  }
}
