/*
 * Builds an ffmpeg command that trims the input into consecutive intervals, applies each
 * interval's colour filter, and joins the pieces into one output video. Each interval becomes a
 * chain labelled [out1] to [outN], left unfiltered when its filter is Filter.NONE. Audio passes
 * whole through a volume filter, zeroed when mute is set. The cmd getter maps [out], and [outa]
 * when the input has audio, to the output with yuv420p pixels.
 */
package editor.video.motion.fast.slow.ffmpeg.builder.multi

import editor.video.motion.fast.slow.core.extensions.Media
import editor.video.motion.fast.slow.ffmpeg.builder.CommandBuilder
import editor.video.motion.fast.slow.ffmpeg.builder.DefaultBaseCommandBuilder
import editor.video.motion.fast.slow.ffmpeg.entity.Command
import editor.video.motion.fast.slow.ffmpeg.entity.Filter
import editor.video.motion.fast.slow.view.widget.modifier.GlFilterProperty

class MultiFilterCommandBuilder(input: String, output: String, private val intervals: List<GlFilterProperty>,
                                private val mute: Boolean = false) : DefaultBaseCommandBuilder(input, output) {

    /**
     * Ratio of 1920 to the input's longer side, recomputed on each read of cmd; for example,
     * 1280×720 gives 1.5. If either side is zero, it keeps its previous value, starting from 1.0.
     */
    private var sizeCoef = 1.0

    override val cmd: Array<String> get() {
        val audio = Media.hasAudio(input)

        val height = Media.height(input)
        val width = Media.width(input)
        if (height * width != 0) {
            sizeCoef = if (height < width) {
                1920 / width.toDouble()
            } else {
                1920 / height.toDouble()
            }
        }
        return arrayListOf<String>().apply {
            add("-y")
            add("-i")
            add(input)
            addAll(CommandBuilder.CODEC_LIBX_AND_FAST_AND_STAT)
            add("-filter_complex")
            add(getFilter(audio))
            add("-map")
            add("[out]")
            if (audio) {
                add("-map")
                add("[outa]")
            }
            add("-pix_fmt")
            add("yuv420p")
            add(output)
        }.toTypedArray()
    }

    private fun getFilter(audio: Boolean): String {
        var videoFilter = ""
        var trimVideo = ""
        var filterCmd: String
        intervals.forEachIndexed { i, part ->
            val start = (sourceDuration * part.start).toLong()
            val finish = (sourceDuration * part.end).toLong()

            val startFormat = CommandBuilder.toDurationSeconds(start)
            val finishFormat = CommandBuilder.toDurationSeconds(finish)
            if (part.parentFilter == Filter.NONE) {
                trimVideo += "[0:v]trim=$startFormat:$finishFormat,setpts=PTS-STARTPTS[out${i + 1}];"
            } else {
                filterCmd = part.parentFilter!!.cmd
                // The filter text is joined between [trimN] and setpts with no separator added, so
                // it must end where setpts can follow.
                trimVideo += "[0:v]trim=$startFormat:$finishFormat,setpts=PTS-STARTPTS[trim${i + 1}];[trim${i + 1}]" +
                        "$filterCmd" +
                        "setpts=PTS-STARTPTS[out${i + 1}];"
            }
        }

        val audioFilter = "${when {
            audio.not() -> ""
            mute -> "[0:a]volume=0[outa];"
            else -> "[0:a]volume=1[outa];"
        }}"

        videoFilter += trimVideo + audioFilter
        var concatInputs = ""
        repeat(intervals.size) {
            concatInputs += "[out${it + 1}]"
        }
        // Concat takes [out1] to [outN] in interval order and outputs video only. Its n and the
        // label count both come from intervals.size, so they always agree.
        videoFilter += concatInputs + "concat=n=${intervals.size}:v=1:a=0[out]"
        return videoFilter
    }

    override val finishTime: Long get() = sourceDuration
    override val type: Command.Type get() = Command.Type.FilterEffect
}
