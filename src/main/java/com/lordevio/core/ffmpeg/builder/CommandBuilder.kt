/*
 * Holds the shared ffmpeg argument tokens and the number and time formatting helpers in the
 * companion object. It also sets the contract every builder fills: argv, command type and finish
 * time. build() packs those into a Command together with the index fields, with no input or output
 * paths.
 */
package com.lordevio.core.ffmpeg.builder

import com.lordevio.core.ffmpeg.DurationUtils
import com.lordevio.core.ffmpeg.entity.Command
import com.lordevio.core.ffmpeg.entity.Quality

import java.util.Locale
import kotlin.math.pow

abstract class CommandBuilder {

  companion object {
    val QUALITY = "-qscale:v"
    val ASSERT_OFFSET = 5
    /**
     * Each flag string is split on spaces so that every word becomes its own argv element.
     */
    val QUALITY_HIGH = "$QUALITY 1".split(" ")
    val QUALITY_MEDIUM = "$QUALITY 15".split(" ")
    val QUALITY_LOW = "$QUALITY 31".split(" ")
    val LOGLEVEL_ERROR = "-loglevel error".split(" ")
    val LOGLEVEL_DEBUG = "-loglevel debug".split(" ")
    val CODEC_LIBX_AND_FAST_AND_STAT = "-vcodec libx264 -threads 6 -preset ultrafast -v quiet -stats".split(" ")
    val DISABLE_SD_STREAMS = "-dn -sn".split(" ")

    /**
     * Locale.US keeps the decimal separator a dot whatever the device locale is.
     */
    fun Double.format(digits: Int): String = String.format(Locale.US, "%.${digits}f", this)
    fun toSpeed(speed: Double) = speed.format(2)
    fun toAlpha(alpha: Double) = alpha.format(1)
    /**
     * Splits milliseconds into parts: 3723456 gives hours 1, minutes 2, seconds 3 and hundredths
     * 45, joined as hours:minutes:seconds.hundredths.
     */
    fun toDuration(duration: Long): String {
      val allSeconds = duration / 1000
      val hours = allSeconds / 3600
      val minutes = allSeconds / 60 % 60
      val seconds = allSeconds % 60
      val hundredths = duration % 1000 / 10
      return "${DurationUtils.withZero(hours)}:${DurationUtils.withZero(minutes)}:${DurationUtils.withZero(seconds)}.${DurationUtils.withZero(hundredths)}"
    }

    /**
     * Seconds are not wrapped at 60: 75230 ms gives 75 and 23.
     */
    fun toDurationSeconds(duration: Long): String {
      val seconds = duration / 1000
      val hundredths = duration % 1000 / 10
      return "${DurationUtils.withZero(seconds)}.${DurationUtils.withZero(hundredths)}"
    }

    /**
     * Rounds down to a multiple of ten: 47 becomes 40.
     */
    fun roundingSeconds(seconds: Long) = seconds - (seconds % 10)

    /**
     * At 30 fps, MEDIUM gives 20 and LOW gives 15, while null or HIGH keep the full rate.
     */
    fun getFrameQuality(quality: Quality?, frameRate: Int) =
        when (quality) {
          Quality.HIGH -> frameRate
          Quality.MEDIUM -> (frameRate.toDouble() / 1.5).toInt()
          Quality.LOW -> frameRate / 2
          else -> frameRate
        }.toString()

    /**
     * An unknown or null quality falls back to the highest setting.
     */
    fun getQuality(quality: Quality?): List<String> =
        when (quality) {
          Quality.HIGH -> QUALITY_HIGH
          Quality.MEDIUM -> QUALITY_MEDIUM
          Quality.LOW -> QUALITY_LOW
          else -> QUALITY_HIGH
        }

    // Speeds outside 0.5..2 are split into a chain of equal atempo steps
    fun getTempoFilter(speed: Double) = when {
      speed < 0.5 -> getMinTempoFilter(speed)
      speed > 2 -> getMaxTempoFilter(speed)
      else -> ",atempo=${speed.format(3)}"
    }

    /**
     * Picks enough equal steps to keep each one at or above 0.5. For speed 0.2, round(2.5 + 0.49)
     * = 3 cycles, and each step is 0.2^(1/3) ≈ 0.585, written three times.
     */
    private fun getMinTempoFilter(speed: Double): String {
      var cycles = Math.round(0.5 / speed + 0.49).toDouble()
      val steps = speed.pow(1.0 / cycles)
      var result = ""
      while (cycles > 0) {
        cycles--
        result += ",atempo=${steps.format(3)}"
      }
      return result
    }

    /**
     * For speed 5, round(2.5 + 0.49) = 3 cycles, each 5^(1/3) ≈ 1.710. For speed 4 there are 2
     * cycles of 2.000.
     */
    private fun getMaxTempoFilter(speed: Double): String {
      var cycles = Math.round(speed / 2F + 0.49).toDouble()
      val steps = speed.pow(1 / cycles)
      var result = ""
      while (cycles > 0) {
        cycles--
        result += ",atempo=${steps.format(3)}"
      }
      return result
    }

  }

  /**
   * Index fields are copied as they are into the built Command.
   */
  var index = 0
  var subIndex = 0
  var maxSubIndex = 0
  var hasIndex = false

  abstract val finishTime: Long

  abstract val cmd: Array<String>

  abstract val type: Command.Type

  open fun build(): Command = Command(
      type,
      cmd,
      finishTime,
      null,
      null,
      index = index,
      subIndex = subIndex,
      maxSubIndex = maxSubIndex,
      hasIndex = hasIndex)
}
