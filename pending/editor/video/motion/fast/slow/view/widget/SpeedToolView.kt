/*
 * Hosts the speed seek bar and keeps speedInRange, the player and the player view in step with it.
 * saveSpeed stores the speed and bar position, and the next setAction restores them only if the
 * action is the same.
 */
package editor.video.motion.fast.slow.view.widget

import android.content.Context
import android.util.AttributeSet

import androidx.constraintlayout.widget.ConstraintLayout

import fast.motion.app.R
import editor.video.motion.fast.slow.ffmpeg.entity.ActionType
import editor.video.motion.fast.slow.view.player.ImplPlayer
import editor.video.motion.fast.slow.view.widget.player.ToolsPlayerView

class SpeedToolView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) :
    ConstraintLayout(context, attrs, defStyleAttr) {
    var player: ImplPlayer? = null
    var playerView: ToolsPlayerView? = null
    private var savedProgress: Int? = null
    private var savedSpeed: Float? = null
    private var savedAction: ActionType? = null

    init {
        inflate(context, R.layout.layout_tool_speed, this)
    }

    fun setAction(action: ActionType) {
        // A speed kept for another action does not carry over to this one.
        if (action != savedAction) {
            savedProgress = null
            savedSpeed = null
        }
        savedAction = action
        // Each change updates speedInRange and the player view, but never the player; the player
        // speed is set only below.
        findViewById<SpeedSeekBar>(R.id.speedSeekBar).setAction(action, object : SpeedSeekBar.SpeedListener {
            override fun onSpeedChanged(speed: Float) {
                speedInRange = speed
                playerView?.setSpeedInRange(speedInRange)
                playerView?.updateSpeed(null)
            }
        })

        // With no saved position, the start value chosen by the bar's setAction stays.
        findViewById<SpeedSeekBar>(R.id.speedSeekBar).setProgress(savedProgress ?:
                findViewById<SpeedSeekBar>(R.id.speedSeekBar).getProgress())

        // The defaults 2 and 0.5 match the bar's start position; StopMotion leaves the player
        // speed and speedInRange unchanged.
        when (action) {
            ActionType.Fast -> {
                player?.setSpeed(savedSpeed ?: 2f)
                speedInRange = savedSpeed ?: 2f
                playerView?.setSpeedInRange(speedInRange)
            }
            ActionType.Slow -> {
                player?.setSpeed(savedSpeed ?: 0.5f)
                speedInRange = savedSpeed ?: 0.5f
                playerView?.setSpeedInRange(speedInRange)
            }
            else -> {
            }
        }
    }


    var speedInRange: Float = 1f

    /**
     * Stores the speed and the position together, so a later restore keeps them matched.
     */
    fun saveSpeed() {
        savedSpeed = speedInRange
        savedProgress = findViewById<SpeedSeekBar>(R.id.speedSeekBar).getProgress()
    }

}
