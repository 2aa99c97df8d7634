package com.lordevio.ui.edit.player

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout

/**
 * A player view over one PlayerController: inflates the subclass's layout, lets it hook the
 * player's surface in refreshPlayer, and follows the screen's pause and resume.
 */
abstract class BasePlayerView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    val player: PlayerController = MediaPlayer(context)

    /** Length of the source in ms, 0 until one is set. */
    val duration: Long get() = player.durationMs()

    abstract fun getLayoutId(): Int

    init {
        inflate(context, getLayoutId(), this)
        refreshPlayer()
    }

    /**
     * Attaches the player to the subclass's surface.
     */
    open fun refreshPlayer() = Unit

    open fun setSource(source: SourceComposite) {
        player.setSource(source)
    }

    open fun onPause() {
        player.pause()
    }

    open fun onResume() {
        refreshPlayer()
    }
}
