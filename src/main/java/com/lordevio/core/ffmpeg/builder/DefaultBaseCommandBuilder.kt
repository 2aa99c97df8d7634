/*
 * Base class for builders that work on one input and one output file. build() first probes the
 * input duration and fills in the duration and split fields. Only then does it read `cmd` and
 * `finishTime`, so subclasses can use those fields. `splitStart` and `splitEnd` are fractions of
 * the source duration.
 */
package com.lordevio.core.ffmpeg.builder

import com.lordevio.core.ffmpeg.Media
import com.lordevio.core.ffmpeg.entity.Command

abstract class DefaultBaseCommandBuilder(val input: String = "",
    val output: String = "",
    private val splitStart:Float = 0f,
    private val splitEnd: Float = 1f) : CommandBuilder() {

  /**
   * With a 10000 ms source, splitStart 0.2 and splitEnd 0.5 give 2000 and 5000 ms, so
   * splitDuration is 3000.
   */
  private fun calculate() {
    sourceDuration = Media.duration(input, 0L)
    time = toDuration(sourceDuration)
    splitStartMs = (sourceDuration * splitStart).toLong()
    splitEndMs = (sourceDuration * splitEnd).toLong()
    splitDuration = (splitEndMs - splitStartMs)
    applyDuration = toDuration(splitDuration)
  }

  var musicEndSeconds = 0L
  var splitEndMs = 0L
  var splitStartMs = 0L
  var time = ""
  var applyDuration = ""
  var sourceDuration = 0L
  var splitDuration = 0L
  override val finishTime
    get() = sourceDuration


  /**
   * calculate() must run before `cmd` and `finishTime` are read, or they would see zero durations.
   */
  override fun build() : Command {
    calculate()
    return Command(type, cmd, finishTime, input, output,
        index = this.index,
        subIndex = this.subIndex,
        maxSubIndex = this.maxSubIndex,
        hasIndex = hasIndex)
  }
}
