/*
 * A player view with a two-thumb trim range, a seek thumb, a progress timeline and a speed
 * control. Range-bar callbacks go through onSeekThumbs to updateSeek, which moves the player, the
 * progress bar and the duration label together. The interval callback applies the range speed on
 * each tick and, in cut mode, keeps playback inside the range. startPosition and endPosition are
 * inherited and act as fractions of the clip, where 0f to 1f is the whole clip. setAction
 * configures the mode and the initial speed.
 */
package editor.video.motion.fast.slow.view.widget

import android.content.Context
import android.net.Uri
import android.util.AttributeSet
import android.view.View

import fast.motion.app.R
import editor.video.motion.fast.slow.ffmpeg.entity.ActionType
import editor.video.motion.fast.slow.view.player.MyPlayer
import editor.video.motion.fast.slow.view.widget.range.TimeLineRangeView

import kotlinx.android.synthetic.main.widget_lordevio_editor.view.*

open class EditorPlayerView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : BasePlayerView(context, attrs, defStyleAttr), MyPlayer.Listener {

    // Speed used while the playback position is inside [startPosition, endPosition]; outside the
    // range updateSpeed uses 1f.
    var speedInRange = 1f
    // Set to true only for the Cut action in setAction and never set back to false.
    private var cutMode = false
    var changeSeekListener: (() -> Unit)? = null

    init {
        rangeBar.addOnRangeListener(object : TimeLineRangeView.OnRangeListener {
            override fun onSeekStart(index: Int, value: Float) {
            }

            override fun onSeek(index: Int, value: Float) {
                onSeekThumbs(index, value)
            }

            override fun onSeekStop(index: Int, value: Float) {
                onStopSeekThumbs()
            }
        })
    }

    override fun togglePlayStatus() {
        // While playing, an ENDED state restarts playback from the range start in cut mode, or
        // from 0 otherwise; any other state pauses.
        if (player.status.playWhenReady) {
            if (player.status.state == MyPlayer.State.ENDED) {
                if (cutMode) player.seek = startPosition
                else  player.seek = 0f
                player.play()
            } else {
                player.pause()
            }
        } else {
            // After the end thumb was dragged, the next play restarts from the range start (or 0)
            // instead of the previewed end point. The flag is cleared so that later resumes
            // continue from where playback paused.
            if (afterRightThumbSeekBar) {
                if (cutMode) player.seek = startPosition
                else  player.seek = 0f
                afterRightThumbSeekBar = false
            }
            player.play()
        }
    }

    fun onStopSeekThumbs() {
        player.pause()

        timelineDuration.detachSeek()
    }

    private var stoppedInEndRange = false
    // Set in onSeekThumbs when thumb 1 moves and consumed by togglePlayStatus.
    private var afterRightThumbSeekBar = false

    // True only for the untouched full range, start 0f and end 1f, so any trim makes it false.
    fun isSkipTrim(): Boolean = startPosition == 0f && endPosition == 1f

    // Index 0 is the start thumb and index 1 is the end thumb; any other index is treated as the
    // seek thumb.
    private fun onSeekThumbs(index: Int, value: Float) {
        when (index) {
            0 -> {
                // offEdges is turned on by the Tools and Share actions, which freezes both range
                // edges.
                if (!rangeBar.offEdges) {
                    startPosition = value
                    updateSeek(value)
                }
            }
            1 -> {
                if (!rangeBar.offEdges) {
                    endPosition = value
                    afterRightThumbSeekBar = true
                    updateSeek(value)
                }
            }
            else -> {
                if (cutMode) {
                    // The interval is open. With start 0.2 and end 0.8, seek values of 0.2 and 0.9
                    // are ignored, while 0.5 moves the player.
                    if (value > startPosition && value < endPosition) {
                        updateSeek(value)
                    }
                } else {
                    updateSeek(value)
                }
            }
        }

    }

    private fun updateSeek(value: Float) {
        player.seek = value
        timelineProgress.setProgress(value)
        updateDuration(value, true)
    }

    override fun updateDuration(value: Float, withAttach: Boolean) {
        // For a duration of 10000 with start 0.25 and end 0.75, the range duration is 10000 × 0.5
        // = 5000.
        val rangeDuration = (duration * (endPosition - startPosition)).toLong()
        timelineDuration.setValues(duration, rangeDuration, value, withAttach)
    }

    override fun interval(value: Float) {
        timelineProgress.setProgress(value)
        // Speed is rechecked on every tick, so playback switches between speedInRange and 1f when
        // it crosses a range edge.
        updateSpeed(value)
        if (cutMode) {
            // In cut mode, passing the end pauses and rewinds to the range start, so the preview
            // stops at the cut end.
            if (value > endPosition) {
                stoppedInEndRange = true
                player.pause()
                player.seek = startPosition
            }

            // A position before the start only jumps to the start and does not pause.
            if (value < startPosition) {
                player.seek = startPosition
            }
        }
    }

    private fun updateSpeed(progress: Float?) {
        val start = startPosition
        val end = endPosition
        // A null progress, as passed from the speed bar callback, falls back to the player's
        // current seek.
        val seek = progress ?: player.seek
        // Both bounds are inclusive. With range 0.2 to 0.8 and speedInRange 2f, 0.5 plays at 2f
        // and 0.9 plays at 1f.
        if (seek < start || seek > end) {
            player.setSpeed(1f)
        } else {
            player.setSpeed(speedInRange)
        }
    }

    override fun setUri(uri: Uri) {
        super.setUri(uri)
        timelinePreview.setVideo(uri)
        // Resets the label for position 0 without attaching the seek.
        updateDuration(0f, false)
    }

    private lateinit var actionType: ActionType

    // The speed listener is registered before the per-action defaults. Slow sets 0.5f and Fast
    // sets 2f on both the player and speedInRange, while StopMotion shows the speed control but
    // keeps the current speedInRange.
    fun setAction(action: ActionType) {
        this.actionType = action
        speedSeekBar?.setAction(action, object : SpeedSeekBar.SpeedListener {
            override fun onSpeedChanged() {
                changeSeekListener?.invoke()
            }

            override fun onSpeedChanged(speed: Float) {
                speedInRange = speed
                updateSpeed(null)

            }
        })
        when (action) {
            ActionType.Slow -> {
                player.setSpeed(0.5f)
                speedInRange = 0.5f
                speedWrapper.visibility = View.VISIBLE
            }
            ActionType.Fast -> {
                player.setSpeed(2f)
                speedInRange = 2f
                speedWrapper.visibility = View.VISIBLE
            }
            ActionType.StopMotion -> {
                speedWrapper.visibility = View.VISIBLE
            }
            ActionType.Cut -> {
                cutMode = true
                speedWrapper.visibility = View.GONE
            }
            ActionType.Reverse -> {
                speedWrapper.visibility = View.GONE
            }
            // Tools and Share hide the speed control and disable the edge thumbs, so onSeekThumbs
            // ignores indices 0 and 1.
            ActionType.Tools -> {
                speedWrapper?.visibility = View.GONE
                rangeBar.offEdges = true
            }
            ActionType.Share -> {
                speedWrapper.visibility = View.GONE
                rangeBar.offEdges = true
            }
            else -> {
            }
        }
    }

    override fun layoutId(): Int = R.layout.widget_lordevio_editor
}
