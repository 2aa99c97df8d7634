/*
 * Connects a video player view's seek controls to playback and applies a speed change inside an
 * effect range. Two range bars and a timeline progress bar all feed the same seek and stopSeek
 * handlers, so dragging any of them moves the player, the progress indicator and the duration
 * readout together. During playback, interval pushes each progress value to the timeline, picks
 * the speed for that position and then updates the player. Seeks outside the open start-to-end
 * window are dropped.
 */
package editor.video.motion.fast.slow.view.widget.player

import android.content.Context
import android.net.Uri
import android.util.AttributeSet
import fast.motion.app.R
import editor.video.motion.fast.slow.view.widget.range.ProgressView
import editor.video.motion.fast.slow.view.widget.range.TimeLineDurationView
import editor.video.motion.fast.slow.view.widget.range.TimeLinePreviewView
import editor.video.motion.fast.slow.view.widget.range.TimeLineProgressView
import editor.video.motion.fast.slow.view.widget.range.VideoRangeView
import editor.video.motion.fast.slow.view.widget.range.amp.RangeView

class ToolsPlayerView : SurfacePlayerView {

    @JvmOverloads
    constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : super(
        context,
        attrs,
        defStyleAttr
    )

    /**
     * Speed used while the position lies inside the player's effect range; outside it, playback
     * returns to 1f.
     */
    var speedInRange = 1f

    /**
     * Runs after the base constructor, so the layout is already inflated and the player already
     * created when these listeners are attached.
     */
    init {
        findViewById<VideoRangeView>(R.id.rangeBar).addOnRangeListener(object :
            RangeView.OnRangeListener {
            override fun onSeek(value: Float) {
                seek(value)
            }

            override fun onSeekStop(value: Float) {
                stopSeek()
            }
        })

        findViewById<VideoRangeView>(R.id.rangeBarEffect).addOnRangeListener(object :
            RangeView.OnRangeListener {
            override fun onSeek(value: Float) {
                seek(value)
            }

            override fun onSeekStop(value: Float) {
                stopSeek()
            }
        })

        findViewById<TimeLineProgressView>(R.id.timelineProgress).setSeekBarListener(object :
            ProgressView.SeekBarListener {
            override fun onSeek(seek: Float) {
                this@ToolsPlayerView.seek(seek)
            }

            override fun onSeekStop(seek: Float) {
                stopSeek()
            }
        })
    }

    override fun layoutId(): Int = R.layout.widget_lordevio_tools

    fun updateSpeed(progress: Float?) {
        val from = player.leftApplyEffect
        val to = player.rightApplyEffect
        // A null progress falls back to the player's current seek value.
        val position = progress ?: player.seek

        // Both ends are inclusive: with from 0.2 and to 0.5, a position of 0.5 gets speedInRange
        // while 0.51 plays at 1f.
        if (position in from..to) {
            player.setSpeed(speedInRange)
        } else {
            player.setSpeed(1f)
        }
    }

    override fun interval(value: Float) {
        findViewById<TimeLineProgressView>(R.id.timelineProgress).setProgress(value)
        // Speed is chosen again on every call, so crossing an edge of the effect range switches
        // the speed at the next interval.
        updateSpeed(value)
        player.updateProgress(value)
    }

    override fun setUri(uri: Uri) {
        super.setUri(uri)
        findViewById<TimeLinePreviewView>(R.id.timelinePreview).setVideo(uri)
        // Resets the duration readout to position 0 without attaching it to a seek.
        updateDuration(0f, false)
    }

    private fun seek(value: Float) {
        // The bounds are strict: with start 0.1 and end 0.9, a value of exactly 0.1 or 0.9 is
        // ignored, as is anything outside that window.
        if (value > startPosition && value < endPosition) {
            updateSeek(value)
        }
    }

    fun stopSeek() {
        // Ending any drag pauses playback, whichever control was dragged.
        player.pause()
        findViewById<TimeLineDurationView>(R.id.timelineDuration).detachSeek()
    }

    private fun updateSeek(value: Float) {
        player.seek = value
        findViewById<TimeLineProgressView>(R.id.timelineProgress).setProgress(value)
        updateDuration(value, true)
    }

    override fun updateDuration(value: Float, withAttach: Boolean) {
        // The range is a fraction of the whole: a duration of 10000 with start 0.2 and end 0.7
        // gives 5000, and toLong truncates any fraction.
        val rangeDuration = (duration * (endPosition - startPosition)).toLong()
        findViewById<TimeLineDurationView>(R.id.timelineDuration).setValues(
            duration,
            rangeDuration,
            value,
            withAttach
        )
    }

}
