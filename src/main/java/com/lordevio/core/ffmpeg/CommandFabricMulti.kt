/*
 * Builds the tools and speed export stacks as a chain of stages, each reading the file the stage
 * before it wrote. The flag given to Directory.nextFile is true exactly when a later stage will
 * read that file, so only the final stage's file gets false. For tools, an optional GL render runs
 * first, followed by colour adjustment, music or mute, and watermark, each added only when its
 * setting is present. Speed adds one multi-speed builder when any speeds are given.
 */
package com.lordevio.core.ffmpeg

import com.lordevio.core.ffmpeg.builder.AdjustCommandBuilder
import com.lordevio.core.ffmpeg.builder.CommandBuilder
import com.lordevio.core.ffmpeg.builder.MusicCommandBuilder
import com.lordevio.core.ffmpeg.builder.MuteCommandBuilder
import com.lordevio.core.ffmpeg.builder.WatermarkCommandBuilder
import com.lordevio.core.ffmpeg.builder.MultiSpeedCommandBuilder
import com.lordevio.core.ffmpeg.entity.GlCommand
import com.lordevio.core.ffmpeg.entity.StackCommand
import com.lordevio.ui.edit.player.property.TrackProperty
import com.lordevio.ui.router.Project

object CommandFabricMulti {
    /**
     * The tools export. GL filters, text and stickers are drawn first by the renderer (the stack's
     * GL command); ffmpeg then does the colour adjustment, the audio tracks (or the mute) and the
     * watermark, in that order, on its output.
     */
    fun createFilterEffect(id: Long, data: Project): StackCommand {
        val builders = arrayListOf<CommandBuilder>()
        val tools = data.toolsProcessing!!
        val tracks = tools.properties.filterIsInstance<TrackProperty>()
        val colorAdjust = tools.colorAdjust
        val hasMusic = tracks.isNotEmpty()
        val hasWatermark = tools.watermark
        val timeline = data.resolveSource()!!.timeline
        var input: String? = data.resolveUri()!!.path

        // True when any ffmpeg stage other than a plain mute will run.
        val isNotMuteOrder = colorAdjust != null || hasMusic || hasWatermark
        val hasDrawn = tools.filters.isNotEmpty() || tools.stickers.isNotEmpty() || tools.texts.isNotEmpty()
        // When something is drawn, later stages read the GL output instead of the source file.
        val gl = if (hasDrawn) GlCommand(null, input, Directory.nextFile(isNotMuteOrder || tools.muted)) else null
        input = gl?.output ?: input
        val output = Directory.nextFile(isNotMuteOrder)
        // Mute-only shortcut: one builder writes the final file. When the clip is neither muted
        // nor has any other stage, this check fails and the stack ends up holding only the GL
        // command, or nothing at all.
        if (!isNotMuteOrder && tools.muted) {
            builders.add(MuteCommandBuilder(input!!, output))
            return StackCommand(id, builders, gl)
        }
        var nextOutPut = Directory.nextFile(hasMusic || hasWatermark || tools.muted)
        if (colorAdjust != null) {
            builders.add(
                AdjustCommandBuilder(
                    input!!, nextOutPut, colorAdjust.contrast, colorAdjust.saturation,
                    colorAdjust.brightness, !tools.muted
                )
            )
            input = nextOutPut
        }
        nextOutPut = Directory.nextFile(hasWatermark)
        if (hasMusic) {
            builders.add(
                MusicCommandBuilder(
                    input!!,
                    nextOutPut,
                    // start/end are fractions of the timeline, startCut of the track's own file
                    tracks.map {
                        val path = it.uri.path!!
                        // With timeline 10000, start 0.2 and end 0.5, the track is placed at 2000
                        // for 3000. With startCut 0.1 on a 60000-long file, playback skips 6000
                        // into the track.
                        val start = (timeline * it.start).toLong()
                        val length = (timeline * (it.end - it.start)).toLong()
                        val cut = (Media.duration(path, 0L) * it.startCut).toLong()
                        // A fade flag is set whenever its value is off the edge: fadeIn above 0,
                        // or fadeOut below 1.
                        MusicCommandBuilder.Track(path, start, length, cut, it.volume, it.fadeIn > 0f, it.fadeOut < 1f)
                    },
                    tools.muted
                )
            )
            input = nextOutPut
        } else if (tools.muted) {
            builders.add(MuteCommandBuilder(input!!, nextOutPut))
            input = nextOutPut
        }
        // The watermark is always the last stage, so nothing reads its output.
        nextOutPut = Directory.nextFile(false)
        if (hasWatermark) {
            // Sound is always passed as true here, because a mute has already been applied by an
            // earlier stage.
            builders.add(WatermarkCommandBuilder(input!!, nextOutPut, true, CommandFabric.watermarkImage()))
        }
        return StackCommand(id, builders, gl)
    }

    fun createSpeed(id: Long, data: Project): StackCommand {
        // Project carries no watermark choice for the speed job
        val hasWatermark = false
        // No speeds means no builders, so the returned stack is empty.
        val speeds = data.speedProcessing.orEmpty()
        val hasEffects = speeds.isNotEmpty()
        var input: String? = data.resolveUri()!!.path
        // Because hasWatermark is false, this is the final file and the multi-speed builder ends
        // the chain.
        var output: String? = Directory.nextFile(hasWatermark)

        val builders = arrayListOf<CommandBuilder>()
        if (hasEffects) {
            builders.add(
                MultiSpeedCommandBuilder(
                    input!!,
                    output,
                    speeds,
                    null,
                    true,
                )
            )
            input = output
        }
        output = Directory.nextFile(false)
        if (hasWatermark) {
            builders.add(WatermarkCommandBuilder(input!!, output, true, CommandFabric.watermarkImage()))
        }
        return StackCommand(id, builders.toList())
    }
}
