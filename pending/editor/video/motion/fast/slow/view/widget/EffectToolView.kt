/*
 * A tool panel that toggles between an effect list and a speed editor. openSpeed shows the editor.
 * Done saves the speed, returns to the list and invokes doneListener if one is set. Close restores
 * the previous selection and returns to the list without saving. initPlayer links the speed editor
 * to a player view and to that view's player.
 */
package editor.video.motion.fast.slow.view.widget

import android.content.Context
import android.util.AttributeSet
import android.view.View

import androidx.constraintlayout.widget.ConstraintLayout

import fast.motion.app.R
import editor.video.motion.fast.slow.ffmpeg.entity.ActionType
import editor.video.motion.fast.slow.ffmpeg.entity.Item
import editor.video.motion.fast.slow.view.widget.player.ToolsPlayerView

import kotlinx.android.synthetic.main.layout_tool_effect.view.*

class EffectToolView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr) {

    private var doneListener: (() -> Unit)? = null

    init {
        inflate(context, R.layout.layout_tool_effect, this)
        // The speed is saved before the listener runs, so the callback sees the saved value.
        done.setOnClickListener {
            toolsEffectRecycler.visibility = View.VISIBLE
            toolsSpeed.visibility = View.GONE
            toolsSpeed.saveSpeed()
            doneListener?.invoke()
        }
        close.setOnClickListener {
            // Reverts the list selection and, unlike done, skips saveSpeed.
            toolsEffectRecycler.selectPrevious()
            toolsEffectRecycler.visibility = View.VISIBLE
            toolsSpeed.visibility = View.GONE
        }
    }

    fun setSpeedAction(action: ActionType) {
        toolsSpeed.setAction(action)
    }

    fun setItemListener(clickListener: ((Item) -> Unit)?) {
        toolsEffectRecycler.setListener(clickListener)
    }

    fun setItems(list: List<Item>) {
        toolsEffectRecycler.setItems(list)
    }

    val selected: Item?
        get() = toolsEffectRecycler.selected

    fun restoreItems() {
        toolsEffectRecycler.restore()
    }

    fun initPlayer(player: ToolsPlayerView) {
        // The speed editor receives both the view and its inner player.
        toolsSpeed.setPlayerView(player)
        toolsSpeed.setPlayer(player.player)
    }

    fun openSpeed() {
        toolsEffectRecycler.visibility = View.GONE
        toolsSpeed.visibility = View.VISIBLE
    }

}
