/*
 * Builds an ffmpeg command that trims the input into consecutive intervals, applies each
 * interval's effect, and joins the pieces back into one video file. getFilter emits one chain per
 * interval, labelled [out1] to [outN]. The chain is a plain trim for Effect.NONE, uses the
 * effect's own filter text for other effects, and uses a two-copy overlay for ANAGLYPH. Audio is
 * not cut: the whole track passes through one volume filter, set to 0 when muted. The cmd getter
 * maps the joined [out], and [outa] when the input has audio, into the output file.
 */
package editor.video.motion.fast.slow.ffmpeg.builder.multi

import editor.video.motion.fast.slow.core.extensions.Media
import editor.video.motion.fast.slow.ffmpeg.builder.CommandBuilder
import editor.video.motion.fast.slow.ffmpeg.builder.DefaultBaseCommandBuilder
import editor.video.motion.fast.slow.ffmpeg.entity.Command
import editor.video.motion.fast.slow.ffmpeg.entity.Effect
import editor.video.motion.fast.slow.ffmpeg.entity.RatioFormat
import editor.video.motion.fast.slow.view.widget.modifier.GlFilterProperty

class MultiEffectCommandBuilder(input: String, output: String, private val intervals: List<GlFilterProperty>, private val mute: Boolean = false,
                                private val ratioFormat: RatioFormat) : DefaultBaseCommandBuilder(input, output) {

    private val scaleCoef = 54 //1920 / 54 = 35

    override val cmd: Array<String> get() {
        val audio = Media.hasAudio(input)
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
        var overlay = ""
        // Pixel shift used by the anaglyph overlay and crop: height divided by 54 for HORIZONTAL,
        // otherwise width divided by 54, using integer division, so 720 / 54 gives 13.
        val anaglyphOffset = if (ratioFormat == RatioFormat.HORIZONTAL) {
            Media.height(input) / scaleCoef
        } else {
            Media.width(input) / scaleCoef
        }
        var effectCmd: String
        intervals.forEachIndexed { i, part ->
            val start = (sourceDuration * part.start).toLong()
            val finish = (sourceDuration * part.end).toLong()

            val startFormat = CommandBuilder.toDurationSeconds(start)
            val finishFormat = CommandBuilder.toDurationSeconds(finish)
            if (part.parentEffect == Effect.NONE) {
                trimVideo += "[0:v]trim=$startFormat:$finishFormat,setpts=PTS-STARTPTS[out${i + 1}];"
            } else {
                // Anaglyph trims the same range twice. One copy becomes [top], the other [bottom],
                // and bottom is overlaid shifted by anaglyphOffset on both axes.
                effectCmd = if (part.parentEffect!! == Effect.ANAGLYPH) {
                    // This crop runs after concat, so it applies to every part, not only anaglyph
                    // ones. It drops anaglyphOffset pixels from the left and top, e.g. 20 px.
                    overlay = "crop=iw-$anaglyphOffset:ih-$anaglyphOffset:$anaglyphOffset:$anaglyphOffset[out]"
                    getSpecialEffect(anaglyphOffset, "[0:v]trim=$startFormat:$finishFormat,setpts=PTS-STARTPTS[trim${i + 1}2];[trim${i + 1}2]")
                } else {
                    part.parentEffect.cmd
                }
                // The effect text sits between [trimN] and setpts, so it must end where setpts can
                // follow. getSpecialEffect ends with the [effect] label so that its result feeds
                // this setpts.
                trimVideo += "[0:v]trim=$startFormat:$finishFormat,setpts=PTS-STARTPTS[trim${i + 1}];[trim${i + 1}]$effectCmd" +
                        "setpts=PTS-STARTPTS[out${i + 1}];"
            }
        }

        // The audio track is taken whole rather than per interval. volume=0 silences it when mute
        // is set, and no audio chain is emitted when the input has no audio.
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
        // Without an anaglyph part, concat writes [out] directly. With one, concat writes [output]
        // and the crop turns it into [out], so cmd maps the same label either way.
        videoFilter += concatInputs + if (overlay == "") {
            "concat=n=${intervals.size}:v=1:a=0[out]"
        } else {
            "concat=n=${intervals.size}:v=1:a=0[output];[output]$overlay"
        }
        return videoFilter
    }

    /**
     * Continues the chain after [trimN]: that copy is tinted into [top]. The second trim passed in
     * as input gets partial alpha and is tinted into [bottom]. Then bottom is overlaid on top at
     * (coef, coef), followed by brightness and saturation changes. The result ends with the open
     * [effect] label so the caller's setpts continues from it.
     */
    private fun getSpecialEffect(coef: Int, input: String): String {
        return "colorchannelmixer=gg=0.8:bb=0.8:ga=0.5:ba=0.5[top];" +
                "$input" +
                "format=argb,colorchannelmixer=rr=0:aa=0.5:ra=0.33:gg=0.7:bb=0.7[bottom];" +
                "[top][bottom]overlay=$coef:$coef,eq=brightness=0.1:saturation=1.6,crop=iw:ih:0:0[effect];" +
                "[effect]"

    }

    override val finishTime: Long get() = sourceDuration
    override val type: Command.Type get() = Command.Type.FilterEffect
}
