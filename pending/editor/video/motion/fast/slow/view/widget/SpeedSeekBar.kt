/*
 * Maps a seek bar's position to a playback speed for the Fast, Slow and StopMotion actions, and
 * reports each change to a listener. setAction must be called first: it stores the action, sets
 * the range and start position, installs the hint text and attaches the converting listener. The
 * bar value plus an offset for the action is read as a percentage x. Fast and StopMotion use 1/(1
 * - x/100), and Slow uses 1 - x/100. speed() and statisticSpeed() read the current position the
 * same way, and return 1 before any action is set.
 */
package editor.video.motion.fast.slow.view.widget

import android.content.Context
import android.util.AttributeSet

import editor.video.motion.fast.slow.ffmpeg.entity.ActionType

import io.techery.progresshint.addition.widget.SeekBar

class SpeedSeekBar : SeekBar {

    /**
     * Percent values: MIN and MIN_STOP are offsets added to bar progress, the MAX values are the
     * top percent for each action, and MIDDLE is the start percent for Fast and Slow.
     */
    companion object {
        const val MAX = 90
        const val MAX_SLOW = 80
        const val MIN = 12
        const val MAX_STOP = 90
        const val MIN_STOP = 0
        const val MIDDLE = 50
    }

    /**
     * The no-argument callback is empty by default and is called right after the one that takes
     * the speed.
     */
    interface SpeedListener {
        fun onSpeedChanged(speed: Float)
        fun onSpeedChanged() {
        }
    }


    constructor(context: Context?) : super(context)

    constructor(context: Context?, attrs: AttributeSet?) : super(context, attrs)

    constructor(context: Context?, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    )

    private var actionType: ActionType? = null

    fun setAction(action: ActionType, speedListener: SpeedListener?) {
        actionType = action

        // the bar starts at the minimum offset, so its range is shifted down by it
        val max = when (actionType) {
            ActionType.Slow -> {
                MAX_SLOW - MIN
            }
            ActionType.StopMotion -> {
                MAX_STOP - MIN_STOP
            }
            else -> MAX - MIN
        }

        // Set before progress so the start value is not clamped by a range left from an earlier
        // action; Fast gets 78, Slow 68 and StopMotion 90.
        this.max = max

        val minTowards = when (actionType) {
            ActionType.StopMotion -> MIN_STOP
            else -> MIN
        }

        // Fast and Slow start at bar 38, that is 50 percent, giving 2.0x for Fast and 0.5x for
        // Slow; StopMotion starts at 0, which is 1.0x.
        val progress = when(actionType) {
            ActionType.StopMotion -> MIN_STOP
            else -> MIDDLE - minTowards
        }

        this.progress = progress

        // The hint uses the reciprocal formula for every action, shown to one decimal place.
        hintDelegate.setHintAdapter { bar, progress ->
            String.format("%.1fx", 1f / (1 - (progress + minTowards).toFloat() / 100))
        }

        // The listener is attached after progress is set, so the start value above is not reported
        // to it; other actions keep whatever listener they had.
        when (action) {
            ActionType.Fast, ActionType.StopMotion -> {
                setOnSeekBarChangeListener(
                    object : OnSeekBarChangeListener {
                        override fun onProgressChanged(
                            seekBar: android.widget.SeekBar?,
                            progress: Int,
                            fromUser: Boolean
                        ) {
                            // Bar 0 gives 1/0.88 ≈ 1.14x for Fast; the top of the range gives x =
                            // 90, that is 10x, for both Fast and StopMotion.
                            val speed = 1f / (1 - (progress + minTowards).toFloat() / 100)
                            speedListener?.onSpeedChanged(speed)
                            speedListener?.onSpeedChanged()
                        }

                        override fun onStartTrackingTouch(seekBar: android.widget.SeekBar?) {
                        }

                        override fun onStopTrackingTouch(seekBar: android.widget.SeekBar?) {
                        }

                    })
            }
            ActionType.Slow -> {
                setOnSeekBarChangeListener(object : OnSeekBarChangeListener {
                    override fun onProgressChanged(
                        seekBar: android.widget.SeekBar?,
                        progress: Int,
                        fromUser: Boolean
                    ) {
                        // Bar 0 gives 0.88x and bar 68 gives x = 80, that is 0.2x.
                        val speed = 1f - (progress + minTowards).toFloat() / 100

                        speedListener?.onSpeedChanged(speed)
                        speedListener?.onSpeedChanged()
                    }

                    override fun onStartTrackingTouch(seekBar: android.widget.SeekBar?) {
                    }

                    override fun onStopTrackingTouch(seekBar: android.widget.SeekBar?) {
                    }

                })
            }
            else -> {
            }
        }
    }

    /**
     * Uses the reciprocal formula for Slow too, so at bar 38 it returns 2.0 where speed() returns
     * 0.5.
     */
    fun statisticSpeed(): Float {
        actionType?.let {
            val minTowards = when (it) {
                ActionType.Fast, ActionType.Slow -> MIN
                ActionType.StopMotion -> MIN_STOP
            }

            val progress = this.progress + minTowards

            return 1f / (1 - progress.toFloat() / 100)
        }

        return 1f
    }

    fun speed(): Float {
        actionType?.let {
            val minTowards = when (it) {
                ActionType.Fast -> MIN
                ActionType.Slow -> MIN
                ActionType.StopMotion -> MIN_STOP
            }

            val progress = this.progress + minTowards

            val speed = when (it) {
                ActionType.Fast, ActionType.StopMotion -> {
                    1f / (1 - progress.toFloat() / 100)
                }
                ActionType.Slow -> {
                    1f - progress.toFloat() / 100
                }
            }

            return speed
        }

        return 1f
    }
}
