package com.lordevio.core.ffmpeg.builder

import com.lordevio.core.ffmpeg.Directory
import com.lordevio.core.ffmpeg.entity.Command
import java.io.File

/**
 * Joins the reversed chunks in [dir] last chunk first, which gives the whole source reversed. The
 * chunks share one encoding, so they are joined without re-encoding.
 */
class ConcatSegmentBuilder(
    input: String,
    output: String,
    private val hasSound: Boolean,
    private val dir: File
) : DefaultBaseCommandBuilder(input, output) {

  override val type: Command.Type
    get() = Command.Type.ConcatSegment

  override val cmd: Array<String>
    get() {
      val chunks = dir.listFiles()?.filter { it.isFile }?.sortedByDescending { it.name } ?: emptyList()
      val list = File(Directory.Editing.dir(), "concat_${System.nanoTime()}.txt")
      list.writeText(chunks.joinToString("\n") { "file '${it.absolutePath.replace("'", "'\\''")}'" })
      return ArrayList<String>().apply {
        add("-y")
        add("-f")
        add("concat")
        add("-safe")
        add("0")
        add("-i")
        add(list.absolutePath)
        add("-c")
        add("copy")
        if (!hasSound) add("-an")
        add(output)
      }.toTypedArray()
    }
}
