/*
 * Builds an ffmpeg argument list that cuts one input video into several files, one file per
 * interval. Each interval's start and end fractions are scaled by the source duration. The
 * matching span is trimmed from the video, and from the audio when the input has any, with
 * timestamps reset to zero and labels [outN] and [outaN]. The cmd getter then maps each label pair
 * to the matching chunkN.mp4 path from getOutputs, so both must number intervals from 1 in the
 * same order.
 */
package editor.video.motion.fast.slow.ffmpeg.builder

import editor.video.motion.fast.slow.core.extensions.Media
import editor.video.motion.fast.slow.core.storage.Directory
import editor.video.motion.fast.slow.ffmpeg.entity.Command
import editor.video.motion.fast.slow.view.widget.modifier.GlFilterProperty

class SplitCommandBuilder(input: String, private val intervals: List<GlFilterProperty>) : DefaultBaseCommandBuilder(input) {
    override val cmd: Array<String> get() {
        val audio = Media.hasAudio(input)
        return arrayListOf<String>().apply {
            add("-y")
            add("-i")
            add(input)
            addAll(CommandBuilder.CODEC_LIBX_AND_FAST_AND_STAT)
            add("-filter_complex")
            add(getFilter(audio))
            // Incremented before use, so labels start at 1. This matches ++number in getFilter and
            // the chunk index in getOutputs.
            var number = 0
            getOutputs().forEach { outputPath ->
                add("-map")
                number++
                add("[out$number]")
                if (audio) {
                    add("-map")
                    add("[outa$number]")
                }
                add(outputPath)
            }
        }.toTypedArray()
    }

    private fun getFilter(audio: Boolean): String {
        var videoFilter = ""
        var trimVideo = ""
        var audioFilter = ""
        var number = 0
        intervals.forEach { part ->
            val start = (sourceDuration * part.start).toLong()
            val finish = (sourceDuration * part.end).toLong()

            val startFormat = CommandBuilder.toDurationSeconds(start)
            val finishFormat = CommandBuilder.toDurationSeconds(finish)
            trimVideo += "[0:v]trim=$startFormat:$finishFormat,setpts=PTS-STARTPTS[out${++number}];"
            audioFilter += "[0:a]atrim=$startFormat:$finishFormat,asetpts=PTS-STARTPTS[outa$number];"
        }
        // dropLast(1) removes the semicolon after the last chain; with no intervals the result is
        // an empty string.
        return "$trimVideo${if (audio) audioFilter else videoFilter}".dropLast(1)
    }

    override val finishTime: Long get() = sourceDuration
    override val type: Command.Type get() = Command.Type.Segment
    fun getOutputs(): List<String> {
        return arrayListOf<String>().apply {
            repeat(intervals.size) {
                add(Directory.GlSplit.path() + "/chunk${it + 1}.mp4")
            }
        }
    }
}
