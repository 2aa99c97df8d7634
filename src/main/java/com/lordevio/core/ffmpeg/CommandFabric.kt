/*
 * Turns a project's chosen processing into a StackCommand, an ordered list of builders whose steps
 * pass files from one to the next. Cut, merge and collage get a single builder that writes
 * straight to the result file. Speed and tools are handed to CommandFabricMulti. Reverse and stop
 * motion go through createCommandStack, which consumes a list of step types and feeds each step's
 * output path in as the next step's input. Reverse picks its chain by clip length, and CutReverse
 * puts the cut builder in front and numbers the later steps after it.
 */
package com.lordevio.core.ffmpeg

import com.lordevio.ui.App
import com.lordevio.core.ffmpeg.builder.ConcatCommandBuilder
import com.lordevio.core.ffmpeg.builder.ConcatSegmentBuilder
import com.lordevio.core.ffmpeg.builder.CutCommandBuilder
import com.lordevio.core.ffmpeg.builder.MuteCommandBuilder
import com.lordevio.core.ffmpeg.builder.ReverseBatchCommandBuilder
import com.lordevio.core.ffmpeg.builder.ReverseCommandBuilder
import com.lordevio.core.ffmpeg.builder.SegmentCommandBuilder
import com.lordevio.core.ffmpeg.builder.StopMotionCommandBuilder
import com.lordevio.core.ffmpeg.builder.WatermarkCommandBuilder
import com.lordevio.core.ffmpeg.builder.MultiSpeedCommandBuilder
import com.lordevio.core.ffmpeg.builder.CommandBuilder
import com.lordevio.core.ffmpeg.builder.CollageCommandBuilder
import com.lordevio.core.ffmpeg.entity.Command.Type
import com.lordevio.core.ffmpeg.entity.StackCommand
import com.lordevio.ui.router.Project
import com.lordevio.ui.router.Project.Processing
import com.lordevio.ui.gallery.model.MediaType

/**
 * Maps each Project.Processing to a StackCommand of builders run in list order. Each step reads the file
 * written by the step before it.
 */
object CommandFabric {
    /**
     * Threshold in milliseconds for reverse: a clip of 4999 ms is reversed in one pass, while one
     * of 5000 ms goes through segment, batch and concat.
     */
    private const val DURATION_SHORT_VIDEO = 5 * 1000
    /**
     * Passed unchanged to SegmentCommandBuilder as the length of each piece the long reverse
     * splits the input into.
     */
    private const val DURATION_SEGMENT_VIDEO = 4

    /**
     * A processing with nothing to run gets an empty stack, which the handler reports as an error
     * rather than throwing on the service thread.
     */
    fun createCommand(id: Long, data: Project): StackCommand {
        return when (data.processing) {
            Processing.Speed -> CommandFabricMulti.createSpeed(id, data)
            Processing.Reverse -> createReverse(id, data, data.resolveUri()?.path)
            Processing.CutReverse -> createCutReverse(id, data)
            Processing.Cut, Processing.Merge -> createCut(id, data)
            Processing.StopMotion -> createStopMotion(id, data)
            Processing.Tools -> CommandFabricMulti.createFilterEffect(id, data)
            Processing.Collage -> createCollage(id, data)
            else -> StackCommand(id, emptyList())
        }
    }

    /**
     * Seeds the stack with the builders in first. With hasIndex, progress numbering starts at
     * first.size, so steps added here are numbered after those builders.
     */
    private fun createCommandStack(
        id: Long, data: Project, types: ArrayList<Type>, hasIndex: Boolean = false,
        input: String? = data.resolveUri()?.path, first: List<CommandBuilder> = emptyList()
    ): StackCommand {
        val stack = StackCommand(id, first)
        return createCommandStack(data, input, types, stack, if (hasIndex) first.size else null)
    }

    /**
     * Consumes types from the front of the caller's list, so the list is empty afterwards. The
     * recursion stops when no types are left, and each call returns a new StackCommand rather than
     * changing the old one.
     */
    private tailrec fun createCommandStack(
        data: Project,
        input: String?,
        types: ArrayList<Type>,
        stack: StackCommand,
        indexProgress: Int?,
    ): StackCommand {
        if (types.isEmpty()) return stack
        // Only the last remaining type writes the result file. For [Segment, Batch,
        // ConcatSegment], Segment and Batch get temp files and ConcatSegment gets the result file.
        val output = if (types.size == 1) Directory.resultFile() else Directory.tempFile()

        val builders = stack.builders
        val type = types.removeAt(0)
        // Types not listed here yield no builder, but they still use up an output path and an
        // index number.
        val builder = when (type) {
            Type.Batch -> ReverseBatchCommandBuilder(hasSound(data))
            Type.Reverse -> ReverseCommandBuilder(input!!, output, hasSound(data))
            Type.Mute -> MuteCommandBuilder(input!!, output)
            Type.Watermark -> WatermarkCommandBuilder(input!!, output, hasSound(data), watermarkImage())
            Type.Segment -> SegmentCommandBuilder(input!!, DURATION_SEGMENT_VIDEO)
            Type.ConcatSegment -> ConcatSegmentBuilder(
                input!!,
                output,
                hasSound(data),
                Directory.Reverse.dir()
            )

            Type.StopMotion -> StopMotionCommandBuilder(output)
            else -> null
        }
        // Index numbers rise by one per type. In a cut-then-long-reverse job, first holds one
        // builder, so Segment gets 1, Batch 2 and ConcatSegment 3.
        if (indexProgress != null && builder != null) {
            builder.hasIndex = true
            builder.index = indexProgress
        }
        val newStack = if (builder != null) {
            // Carries over the stack's id and GL command so that only the builder list grows.
            StackCommand(stack.id, builders + builder, stack.glCommand)

        } else stack
        // The path chosen for this step becomes the input of the next step.
        return createCommandStack(data, output, types, newStack, indexProgress?.plus(1))
    }


    /**
     * Cut and Merge: one trimmed segment is cut alone, several are cut and joined in one pass.
     */
    private fun createCut(id: Long, data: Project, output: String = Directory.resultFile()): StackCommand {
        return StackCommand(id, listOf(cutBuilder(data, output)))
    }

    private fun cutBuilder(data: Project, output: String): CommandBuilder {
        // Requires cutProcessing to be set. Exactly one segment is cut directly from its source
        // path, and two or more go to the concat builder.
        val segments = data.cutProcessing!!.segments
        return if (segments.size == 1) {
            val segment = segments[0]
            CutCommandBuilder(segment.source.path!!, output, segment.startMs, segment.endMs)
        } else {
            ConcatCommandBuilder(segments, output)
        }
    }

    /**
     * Collage: one pass over the cells. Pictures alone give a JPEG, which the router tells apart
     * by its extension.
     */
    private fun createCollage(id: Long, data: Project): StackCommand {
        val collage = data.collageProcessing!!
        // True when no cell is a video, which includes a collage with no items, so that case gets
        // a JPEG as well.
        val stills = collage.items.none { it.media.type == MediaType.Video }
        val output = if (stills) Directory.Public.newFile("jpg").absolutePath else Directory.resultFile()
        return StackCommand(id, listOf(CollageCommandBuilder(collage, output)))
    }

    private fun createStopMotion(id: Long, data: Project): StackCommand {
        val types = arrayListOf<Type>()
        types.add(Type.StopMotion)
        return createCommandStack(id, data, types)
    }

    /**
     * The cut goes first and writes a temp file; the reverse chain reads it.
     */
    private fun createCutReverse(id: Long, data: Project): StackCommand {
        val cut = Directory.tempFile()
        val duration = data.cutProcessing!!.timeline
        return createReverse(id, data, cut, duration, listOf(cutBuilder(data, cut)))
    }

    /**
     * Sound is kept unless tools settings exist and say muted. A null toolsProcessing counts as
     * not muted.
     */
    private fun hasSound(data: Project) = data.toolsProcessing?.muted != true

    /**
     * The watermark picture: the app's icon, written once to the Resources folder.
     */
    fun watermarkImage(): String {
        val file = java.io.File(Directory.Resources.dir(), "watermark.png")
        // The icon is rendered only when the file is missing, so later calls reuse the cached PNG.
        // If the drawable is null, a blank 256×256 bitmap is written instead.
        if (!file.exists()) {
            val context = App.context
            val drawable = androidx.core.content.ContextCompat.getDrawable(context, context.applicationInfo.icon)
            val bitmap = android.graphics.Bitmap.createBitmap(256, 256, android.graphics.Bitmap.Config.ARGB_8888)
            drawable?.setBounds(0, 0, 256, 256)
            drawable?.draw(android.graphics.Canvas(bitmap))
            file.outputStream().use { bitmap.compress(android.graphics.Bitmap.CompressFormat.PNG, 100, it) }
        }
        return file.absolutePath
    }


    private fun shortReverse(id: Long, data: Project, input: String?, first: List<CommandBuilder>): StackCommand {
        val types = arrayListOf<Type>()
        types.add(Type.Reverse)
        // Indexing is turned on only when builders come before the reverse, as they do in
        // CutReverse.
        return createCommandStack(id, data, types, first.isNotEmpty(), input, first)
    }

    private fun longReverse(id: Long, data: Project, input: String?, first: List<CommandBuilder>): StackCommand {
        val types = arrayListOf<Type>()
        types.add(Type.Segment)
        types.add(Type.Batch)
        types.add(Type.ConcatSegment)

        // Always indexed, starting at 0 when no builders come first.
        return createCommandStack(id, data, types, true, input, first)
    }

    /**
     * CutReverse passes the cut timeline as the duration. Otherwise the file is measured, and 4999
     * (DURATION_SHORT_VIDEO − 1) is handed to Media.duration as its second argument. That value
     * falls in the short branch.
     */
    private fun createReverse(
        id: Long, data: Project, input: String?,
        duration: Long = Media.duration(input ?: "", DURATION_SHORT_VIDEO.toLong() - 1),
        first: List<CommandBuilder> = emptyList()
    ): StackCommand {
        Dev.e("createReverse: $input $duration")
        // A strict comparison, so a duration of exactly 5000 takes the long path.
        return if (duration < DURATION_SHORT_VIDEO) {
            Dev.e("short: $duration")
            shortReverse(id, data, input, first)
        } else {
            Dev.e("short: $duration")
            longReverse(id, data, input, first)
        }
    }
}
