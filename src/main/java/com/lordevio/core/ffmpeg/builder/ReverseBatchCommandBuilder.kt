package com.lordevio.core.ffmpeg.builder

import com.lordevio.core.ffmpeg.Directory
import com.lordevio.core.ffmpeg.entity.Command
import java.io.File

/**
 * Stands for "reverse every chunk SegmentCommandBuilder wrote". The chunks exist only once the
 * segment step ran, so StackCommand asks for the batch when it reaches this builder.
 */
class ReverseBatchCommandBuilder(private val hasSound: Boolean) : CommandBuilder() {

  override val finishTime: Long
    get() = 0L

  // An empty batch has nothing to run; the handler reports an empty command as an error.
  override val cmd: Array<String>
    get() = emptyArray()

  override val type: Command.Type
    get() = Command.Type.Batch

  /**
   * One reverse per chunk, written under the same name to the Reverse folder. All carry this
   * step's index, with the chunk as the sub-index, so progress moves through the step.
   */
  fun buildBatch(): List<CommandBuilder> {
    val chunks = Directory.Split.files().filter { it.isFile }.sortedBy { it.name }
    return chunks.mapIndexed { i, chunk ->
      ReverseCommandBuilder(chunk.absolutePath, File(Directory.Reverse.dir(), chunk.name).absolutePath, hasSound).also {
        it.hasIndex = hasIndex
        it.index = index
        it.subIndex = i
        it.maxSubIndex = chunks.size - 1
      }
    }
  }
}
