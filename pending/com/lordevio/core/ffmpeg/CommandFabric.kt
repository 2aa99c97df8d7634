package com.lordevio.core.ffmpeg

import com.lordevio.ui.App
import com.lordevio.core.ffmpeg.Media
import com.lordevio.core.ffmpeg.Directory
import com.lordevio.core.ffmpeg.Dev
import com.lordevio.core.ffmpeg.builder.ConcatSegmentBuilder
import com.lordevio.core.ffmpeg.builder.CutCommandBuilder
import com.lordevio.core.ffmpeg.builder.FilterEffectCommandBuilder
import com.lordevio.core.ffmpeg.builder.FrameCommandBuilder
import com.lordevio.core.ffmpeg.builder.MusicCommandBuilder
import com.lordevio.core.ffmpeg.builder.ReverseBatchCommandBuilder
import com.lordevio.core.ffmpeg.builder.ReverseCommandBuilder
import com.lordevio.core.ffmpeg.builder.SegmentCommandBuilder
import com.lordevio.core.ffmpeg.builder.SpeedCommandBuilder
import com.lordevio.core.ffmpeg.builder.StopMotionCommandBuilder
import com.lordevio.core.ffmpeg.builder.TextCommandBuilder
import com.lordevio.core.ffmpeg.builder.WatermarkCommandBuilder
import com.lordevio.core.ffmpeg.entity.ActionType
import com.lordevio.core.ffmpeg.entity.Command.Type
import com.lordevio.core.ffmpeg.entity.Effect
import com.lordevio.core.ffmpeg.entity.Filter
import com.lordevio.core.ffmpeg.entity.Frame
import com.lordevio.core.ffmpeg.entity.GlCommand
import com.lordevio.core.ffmpeg.entity.StackCommand
import com.lordevio.ui.router.Project

/**
 * Maps each ActionType to a StackCommand of builders run in list order. Each step reads the file
 * written by the step before it.
 */
object CommandFabric {
    /**
     * Reverse threshold of 5000, compared against the value Media.duration returns. Shorter
     * sources are reversed in one pass; longer ones are segmented first.
     */
    private const val DURATION_SHORT_VIDEO = 5 * 1000
    /**
     * Segment length handed to SegmentCommandBuilder for long reverses.
     */
    private const val DURATION_SEGMENT_VIDEO = 4

    fun createCommand(id: Long, data: EditingData): StackCommand {
        return when (data.effect) {
            ActionType.Fast, ActionType.Slow -> createSpeed(id, data)
            ActionType.Reverse -> createReverse(id, data)
            ActionType.Cut -> createCut(id, data)
            ActionType.FilterEffect -> createFilterEffect(id, data)
            ActionType.StopMotion -> createStopMotion(id, data)
            ActionType.SlowFast -> CommandFabricMulti.createSpeed(id, data)
            ActionType.ComplexTools -> CommandFabricMulti.createFilterEffect(id, data)
            else -> throw IllegalArgumentException("${data.effect} is not implemented yet")
        }
    }

    private fun createCommandStack(
        id: Long, data: EditingData, types: ArrayList<Type>, hasIndex: Boolean = false
    ): StackCommand {
        val stack = StackCommand(id, arrayListOf())
        // The chain starts from the source path. Progress indices start at 0 only when hasIndex is
        // set; otherwise they stay null throughout.
        return createCommandStack(data, data.source?.path, types, stack, if (hasIndex) 0 else null)
    }

    private tailrec fun createCommandStack(
        data: EditingData,
        input: String?,
        types: ArrayList<Type>,
        stack: StackCommand,
        indexProgress: Int?,
    ): StackCommand {
        // The caller's types list is consumed by removeAt, so it is empty once this returns.
        if (types.isEmpty()) return stack
        // Only the last step writes the result file; every earlier step writes a temp file that
        // becomes the next step's input.
        val output = if (types.size == 1) Directory.resultFile() else Directory.tempFile()

        val builders = stack.builders
        val type = types.removeAt(0)
        val builder = when (type) {
            // Batch, Segment and StopMotion get no output path. The computed output still becomes
            // the next step's input.
            Type.Batch -> ReverseBatchCommandBuilder(data.hasSound())
            Type.Speed -> SpeedCommandBuilder(
                input!!,
                output,
                data.speed,
                data.effectStart,
                data.effectEnd,
                data.quality,
                data.hasSound()
            )

            Type.Frame -> FrameCommandBuilder(
                input!!,
                output,
                data.frame,
                Media.ratioFormat(App.appComponent.context(), data.source!!),
                data.mute
            )

            Type.Text -> TextCommandBuilder(
                input!!,
                output,
                data.textUri?.path ?: "",
                data.hasSound()
            )

            Type.Music -> MusicCommandBuilder(
                input!!,
                output,
                data.musicApplyStart,
                data.musicApplyEnd,
                data.musicStart,
                data.audio!!,
            )

            Type.Reverse -> ReverseCommandBuilder(input!!, output, data.hasSound())
            Type.Mute -> FilterEffectCommandBuilder(input!!, output, data.specialEffect, data.mute)
            Type.Watermark -> WatermarkCommandBuilder(input!!, output, data.hasSound())
            Type.Segment -> SegmentCommandBuilder(input!!, DURATION_SEGMENT_VIDEO)
            Type.ConcatSegment -> ConcatSegmentBuilder(
                input!!,
                output,
                data.hasSound(),
                Directory.Reverse.dir()
            )

            Type.FilterEffect -> FilterEffectCommandBuilder(
                input!!, output, data.specialEffect, data.mute
            )

            Type.StopMotion -> StopMotionCommandBuilder(output)
            else -> null
        }
        // Index and hasIndex are set only for real builders, yet indexProgress advances on every
        // type, including Filter.
        if (indexProgress != null && builder != null) {
            builder.hasIndex = true
            builder.index = indexProgress
        }
        // A builder is appended while the current glCommand is kept. Filter instead replaces
        // glCommand and leaves the builders unchanged.
        val newStack = if (builder != null) {
            val commandBuilders = builders + builder
            val command = stack.glCommand
            StackCommand(stack.id, commandBuilders, command)

        } else when (type) {
            Type.Filter -> {
                val glCommand = GlCommand(data.filter, input!!, output)
                StackCommand(stack.id, builders, glCommand)
            }

            else -> stack
        }
        // Types that produce neither a builder nor a GlCommand still advance input to this output
        // path.
        return createCommandStack(data, output, types, newStack, indexProgress?.plus(1))
    }


    private fun createCut(id: Long, data: EditingData): StackCommand {
        // Cut is a single step, and it writes a temp file rather than the result file.
        val input = data.source!!.path!!
        val output = Directory.tempFile()
        val builders =
            listOf(CutCommandBuilder(input, output, data.cutStart, data.cutEnd))
        return StackCommand(id, builders)
    }

    private fun createFilterEffect(id: Long, data: EditingData): StackCommand {
        val types = arrayListOf<Type>()
        // Step order is fixed: Filter, then Speed or FilterEffect, Frame, Text, Music.
        if (data.filter != Filter.NONE) types.add(Type.Filter)

        when (data.specialEffect) {
            Effect.SLOW -> types.add(Type.Speed)
            Effect.NONE -> Unit
            else -> types.add(Type.FilterEffect)
        }
        if (data.frame != Frame.NONE) types.add(Type.Frame)
        if (data.hasText()) types.add(Type.Text)
        if (data.hasMusic()) {
            data.copy()
            types.add(Type.Music)
        }
        // Mute is added only when mute is set and either no step was chosen or the GL filter,
        // which takes no mute flag, is the only step.
        if ((types.isEmpty() || (types.size == 1 && data.filter != Filter.NONE)) && data.mute)
            types.add(Type.Mute)
        return createCommandStack(id, data, types)
    }

    private fun createSpeed(id: Long, data: EditingData): StackCommand {
        val types = arrayListOf<Type>()
        types.add(Type.Speed)
        if (data.hasWatermark()) types.add(Type.Watermark)
        return createCommandStack(id, data, types)
    }

    private fun createStopMotion(id: Long, data: EditingData): StackCommand {
        val types = arrayListOf<Type>()
        types.add(Type.StopMotion)
        if (data.hasWatermark()) types.add(Type.Watermark)
        return createCommandStack(id, data, types)
    }


    private fun shortReverse(id: Long, data: EditingData): StackCommand {
        val types = arrayListOf<Type>()
        types.add(Type.Reverse)
        if (data.hasWatermark()) types.add(Type.Watermark)
        return createCommandStack(id, data, types)
    }

    /**
     * Segment, Batch and ConcatSegment, plus an optional Watermark, carry progress indices 0, 1, 2
     * and 3 in that order.
     */
    private fun longReverse(id: Long, data: EditingData): StackCommand {
        val types = arrayListOf<Type>()
        types.add(Type.Segment)
        types.add(Type.Batch)
        types.add(Type.ConcatSegment)

        if (data.hasWatermark()) types.add(Type.Watermark)
        return createCommandStack(id, data, types, true)
    }

    private fun createReverse(id: Long, data: EditingData): StackCommand {
        // The second argument is 4999, one below DURATION_SHORT_VIDEO, so if that value comes back
        // the short path is taken.
        val duration = Media.duration(data.source!!, DURATION_SHORT_VIDEO.toLong() - 1)
        Dev.e("createReverse: ${data.source.path} $duration")
        // The comparison is strict, so a duration of exactly 5000 goes to longReverse.
        return if (duration < DURATION_SHORT_VIDEO) {
            Dev.e("short: $duration")
            shortReverse(id, data)
        } else {
            Dev.e("short: $duration")
            longReverse(id, data)
        }
    }
}
