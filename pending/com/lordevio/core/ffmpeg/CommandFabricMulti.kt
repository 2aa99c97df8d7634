package com.lordevio.core.ffmpeg

import com.lordevio.ui.App
import com.lordevio.core.ffmpeg.Media
import com.lordevio.core.ffmpeg.Directory
import com.lordevio.core.ffmpeg.builder.CommandBuilder
import com.lordevio.core.ffmpeg.builder.MusicCommandBuilder
import com.lordevio.core.ffmpeg.builder.MuteCommandBuilder
import com.lordevio.core.ffmpeg.builder.TextCommandBuilder
import com.lordevio.core.ffmpeg.builder.WatermarkCommandBuilder
import com.lordevio.core.ffmpeg.builder.multi.MultiEffectCommandBuilder
import com.lordevio.core.ffmpeg.builder.multi.MultiFilterCommandBuilder
import com.lordevio.core.ffmpeg.builder.multi.MultiFrameCommandBuilder
import com.lordevio.core.ffmpeg.builder.multi.MultiSpeedCommandBuilder
import com.lordevio.core.ffmpeg.entity.StackCommand
import com.lordevio.ui.router.Project

/**
 * Builds one stack whose stages run effects, filters, frames, text, then music, each reading the
 * previous stage's output.
 */
object CommandFabricMulti {
    fun createFilterEffect(id: Long, data: EditingData): StackCommand {
        val builders = arrayListOf<CommandBuilder>()
        val properties = data.properties!!
        val hasFilter = properties.hasFilters()
        val hasFrame = properties.hasFrames()
        val hasEffects = properties.hasEffects()
        val hasMusic = data.hasMusic()
        val hasText = data.hasText()
        var input: String? = data.source!!.path

        val output: String
        val isNotMuteOrder = hasFrame || hasFilter || hasMusic || hasEffects || hasText
        // The flag passed to nextFile is true only when a later stage will consume this file.
        output = Directory.nextFile(isNotMuteOrder)
        // With no stages and mute set, a single MuteCommandBuilder is returned. With no stages and
        // mute unset, the method falls through and returns an empty stack.
        if (!isNotMuteOrder && data.mute) {
            builders.add(MuteCommandBuilder(input!!, output))
            return StackCommand(id, builders)
        }
        val isEffectOrder = hasFrame || hasFilter || hasText || hasMusic
        // nextOutPut is allocated even when its stage is skipped. input only moves forward when
        // the stage is actually added.
        var nextOutPut = Directory.nextFile(isEffectOrder)
        if (hasEffects) {
            builders.add(
                MultiEffectCommandBuilder(
                    input!!, nextOutPut, properties.getEffects(), data.mute,
                    Media.ratioFormat(App.appComponent.context(), data.source)
                )
            )
            input = nextOutPut
        }

        val isFilterOrder = hasFrame || hasText || hasMusic
        nextOutPut = Directory.nextFile(isFilterOrder)
        if (hasFilter) {
            builders.add(
                MultiFilterCommandBuilder(
                    input!!,
                    nextOutPut,
                    properties.getFilters(),
                    data.mute
                )
            )
            input = nextOutPut
        }
        // Only text and music can follow frames.
        val isFrameOrder = hasText || hasMusic
        nextOutPut = Directory.nextFile(isFrameOrder)
        if (hasFrame) {
            builders.add(
                MultiFrameCommandBuilder(
                    input!!, nextOutPut,
                    properties.frames, Media.ratioFormat(App.appComponent.context(), data.source),
                    data.mute
                )
            )
            input = nextOutPut
        }
        val isTextOrder = hasMusic
        nextOutPut = Directory.nextFile(isTextOrder)
        if (hasText) {
            builders.add(
                TextCommandBuilder(
                    input!!,
                    nextOutPut,
                    data.textUri?.path ?: "",
                    data.hasMusic()
                )
            )
            input = nextOutPut
        }
        // Music is always the last stage, so nothing reads its output.
        nextOutPut = Directory.nextFile(false)
        if (hasMusic)
            builders.add(
                MusicCommandBuilder(
                    input!!,
                    nextOutPut,
                    data.musicApplyStart,
                    data.musicApplyEnd,
                    data.musicStart,
                    data.audio!!,
                )
            )
        return StackCommand(id, builders)
    }

    /**
     * Speed stage first, then an optional watermark on its result.
     */
    fun createSpeed(id: Long, data: EditingData): StackCommand {
        val hasWatermark = data.hasWatermark()
        val properties = data.properties!!
        val hasEffects = properties.hasSpeed()
        var input: String? = data.source!!.path
        // The flag is true only when the watermark stage will read this file.
        var output: String? = Directory.nextFile(hasWatermark)

        val builders = arrayListOf<CommandBuilder>()
        if (hasEffects) {
            builders.add(
                MultiSpeedCommandBuilder(
                    input!!,
                    output,
                    properties.getSpeeds(),
                    data.quality,
                    data.hasSound(),
                )
            )
            input = output
        }
        // If no speed stage was added, input is still the source path, and the watermark reads the
        // source directly.
        output = Directory.nextFile(false)
        if (hasWatermark) {
            builders.add(WatermarkCommandBuilder(input!!, output, data.hasSound()))
        }
        // The list is copied, so later changes to builders do not reach the stack. The stack is
        // empty when there are no speeds and no watermark.
        return StackCommand(id, builders.toList())
    }
}
