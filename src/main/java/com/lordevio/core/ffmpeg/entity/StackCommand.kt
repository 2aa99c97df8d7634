/*
 * Steps through a list of command builders, building one Command per next() call, and
 * commands.size selects which builder comes next. A batch builder is replaced in the list by the
 * builders it expands into before the first of those is built. Status and progress callbacks find
 * the built command by id and update it in place. isSuccess holds once every builder has a command
 * and all of them report Success.
 */
package com.lordevio.core.ffmpeg.entity

import com.lordevio.core.ffmpeg.builder.CommandBuilder
import com.lordevio.core.ffmpeg.builder.ReverseBatchCommandBuilder

class StackCommand(
    val id: Long,
    builders: List<CommandBuilder>,
    var glCommand: GlCommand? = null,
    var glCommandsMulti: ArrayList<GlCommand>? = null
) {
    var builders: List<CommandBuilder> = builders
    /**
     * Captured once at construction, so it does not follow later batch expansion, while count()
     * returns the current builders size.
     */
    val size = this.builders.size
    /**
     * The first command is built eagerly only when there is no glCommand; otherwise the list stays
     * empty until buildFirst() or next() runs.
     */
    var commands: List<Command> = if (this.builders.isEmpty()
            .not() && glCommand == null
    ) listOf(this.builders[0].build()) else emptyList()

    fun buildFirst() {
        if (builders.isEmpty().not()) commands = listOf(builders[0].build())
    }

    val count: Int get() = size + glCorrector()

    /**
     * Adds 0 when there is no glCommand, the size of glCommandsMulti when both are set, and 1 when
     * only glCommand is set.
     */
    fun glCorrector() = when {
        glCommand != null -> when {
            glCommandsMulti != null -> glCommandsMulti?.size ?: 0
            else -> 1
        }
        else -> 0
    }

    val isSuccess get() =
        commands.size == builders.size && commands.firstOrNull { it.status != Status.Success } == null

    fun onStart(command: Command) {
        find(command)?.status = Status.Processing
    }

    fun next(): Command? {
        var result: Command? = null
        if (commands.size < builders.size) {
            val builder = builders[commands.size]
            var index = commands.size
            if (builder.type == Command.Type.Batch) {
                // A batch builder is replaced in place by the builders it expands into
                val batch = (builder as ReverseBatchCommandBuilder).buildBatch()
                batch
                    .takeIf { it.isEmpty() }
                    ?.also {
                        val command = builder.build()
                        commands = commands + command
                        return command
                    }
                // Example: builders [A, B, C], with B a batch expanding to [B1, B2] and commands
                // [a], become [A, B1, B2, C], and then B1 is built.
                builders = builders.subList(0, index) + batch + index.inc()
                    .let { if (it < builders.size) builders.subList(it, builders.size) else emptyList() }
                result = batch[0].build().also { commands = commands + it }
            } else {
                result = builder.build()
                commands = commands + result
            }
        }
        return result
    }

    fun onSuccess(command: Command) {
        find(command)?.status = Status.Success
    }

    fun onError(command: Command) {
        find(command)?.status = Status.Error
    }

    fun onProgress(command: Command, progress: Int) {
        find(command)?.progress = progress
    }

    fun progress(command: Command): Array<Int>? {
        if (commands.isEmpty()) return arrayOf(0, 0)
        find(command)
            ?.also {
                return when {
                    it.hasIndex -> when {
                        it.maxSubIndex > 0 -> {
                            // Example: subIndex 1, maxSubIndex 3 and progress 50 give 1/4 + 0.5 ×
                            // 1/4 = 0.375, which is reported as 37.
                            val res = it.subIndex / (it.maxSubIndex + 1f) + (it.progress / 100f) * (1f / (it.maxSubIndex + 1f))
                            arrayOf(it.index + 1, (res * 100f).toInt())
                        }
                        else -> {
                            arrayOf(it.index + 1, it.progress)
                        }
                    }
                    else -> {
                        arrayOf(commands.indexOf(it) + 1, it.progress)
                    }
                }
            }
        return null
    }

    fun count() = builders.size

    private fun find(command: Command) = commands.firstOrNull { it.id == command.id }
}
