/*
 * Builds an ffmpeg argument list that applies the chosen filter effect to the input video and
 * re-encodes it with libx264 to yuv420p. The audio is kept, silenced or left out, depending on the
 * `mute` flag and whether the input has an audio stream. Every read of `cmd` probes the input
 * again for audio and size. The anaglyph effect gets its own filter chain, with an offset taken
 * from the frame height.
 */
package editor.video.motion.fast.slow.ffmpeg.builder

import editor.video.motion.fast.slow.core.extensions.Media
import editor.video.motion.fast.slow.ffmpeg.entity.Command
import editor.video.motion.fast.slow.ffmpeg.entity.Effect
import kotlin.math.max

class FilterEffectCommandBuilder(input: String,
    output: String,
    private val effect: Effect,
    private val mute:Boolean = false)
  : DefaultBaseCommandBuilder(input, output) {

  /**
   * Builds the anaglyph chain that goes after the "[0:v]" label. The input is colour-mixed into
   * [top], and a second copy becomes a half-transparent ARGB [bottom]. The bottom is overlaid
   * `scale` pixels down and right, then the edge is cropped by `scale`. The trailing "[effect]"
   * label feeds the setpts step that follows.
   */
  private fun getSpecialEffect(scale: Int): String {
    return "colorchannelmixer=gg=0.8:bb=0.8:ga=0.5:ba=0.5[top];" +
        "[0:v]format=argb,colorchannelmixer=rr=0:aa=0.5:ra=0.33:gg=0.7:bb=0.7[bottom];" +
        "[top][bottom]overlay=$scale:$scale," +
        "eq=brightness=0.1:saturation=1.6," +
        "crop=iw-$scale:ih-$scale:$scale:$scale[effect];" +
        "[effect]"
  }

  /**
   * Ratio that scales the longer side to 1920. A 960x540 input gives 2.0, and the value stays 1.0
   * while no size has been read.
   */
  private var sizeCoef = 1.0
  override val cmd: Array<String>
    get() {
      val hasAudio = Media.hasAudio(input)

      val height = Media.height(input)
      val width = Media.width(input)
      // Skips the division when either dimension comes back zero, so the coefficient keeps its
      // last value.
      if(height * width != 0) {
        sizeCoef = 1920.0 / max(height, width).toDouble()
      }
      val specialEffect = if(effect == Effect.ANAGLYPH) {
        // The offset grows with height: a 1080-pixel-high input gives 1080 / 54 = 20 pixels.
        getSpecialEffect(height / 54)
      } else effect.cmd

      return ArrayList<String>().apply {
        add("-y")
        add("-i")
        add(input)
        addAll(CODEC_LIBX_AND_FAST_AND_STAT)
        add("-filter_complex")
        // A [0:a] reference is only written when an audio stream exists, and a muted clip keeps
        // its track at volume 0 instead of dropping it.
        if (!hasAudio) {
          add("[0:v]${specialEffect}setpts=PTS[out]")
        } else if (mute) {
          add("[0:v]${specialEffect}setpts=PTS[out];[0:a]volume=0[outa]")
        } else {
          add("[0:v]${specialEffect}setpts=PTS[out];[0:a]volume=1[outa]")
        }
        add("-map")
        add("[out]")
        // Maps [outa] exactly when the filter graph above defines it.
        if (hasAudio) {
          add("-map")
          add("[outa]")
        }
        add("-pix_fmt")
        add("yuv420p")
        add(output)
      }.toTypedArray()
    }

  override val type: Command.Type
    get() = Command.Type.FilterEffect

  /**
   * Is zero until build() has filled sourceDuration.
   */
  override val finishTime: Long
    get() = sourceDuration

}
