/*
 * A FrameLayout that inflates a layout holding three tool lists for filters, frames and effects,
 * and binds them to one shared ModifierManager built around the player of a supplied
 * SurfacePlayerView. attachPlayerView must run before any interval callback or undo click, because
 * both read lateinit fields that only it sets and would throw if they were still unset. On each
 * progress interval the value goes to the manager first, then to the round progress view, and then
 * the manager's current properties are pushed to the properties view.
 */
package editor.video.motion.fast.slow.view.widget.modifier

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout

import fast.motion.app.R
import editor.video.motion.fast.slow.ffmpeg.entity.Item
import editor.video.motion.fast.slow.view.player.ImplPlayer
import editor.video.motion.fast.slow.view.utils.ProgressIntervalHandler
import editor.video.motion.fast.slow.view.widget.MultiToolsRecyclerView
import editor.video.motion.fast.slow.view.widget.player.SurfacePlayerView

class MultiToolsView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) :
        FrameLayout(context, attrs, defStyleAttr), ProgressIntervalHandler.IntervalListener {

    lateinit var manager: ModifierManager
    lateinit var player: ImplPlayer
    lateinit var playerView: SurfacePlayerView
    lateinit var progressView: RoundProgressView
    lateinit var propertiesView: PropertiesView

    init {
        inflate(context, R.layout.widget_multi_tools, this)
    }

    fun attachPlayerView(playerView: SurfacePlayerView,
                         propertiesView: PropertiesView,
                         progressView: RoundProgressView,
                         purchaseListener: (item: Item) -> Unit) {
        this.playerView = playerView
        this.player = playerView.player
        this.propertiesView = propertiesView
        this.progressView = progressView
        // Built only after player and playerView are assigned, since it takes both, and this one
        // instance is handed to all three tool lists, so their edits land in the same manager.
        this.manager = ModifierManager(context, player, playerView)

        findViewById<MultiToolsRecyclerView>(R.id.toolsFilters).attach(manager, undoListener, purchaseListener)
        findViewById<MultiToolsRecyclerView>(R.id.toolsFrames).attach(manager, undoListener, purchaseListener)
        findViewById<MultiToolsRecyclerView>(R.id.toolsEffects).attach(manager, undoListener, purchaseListener)
    }

    /**
     * The manager receives the new value before its properties are read, so the properties view
     * shows what the manager holds after this interval.
     */
    override fun interval(value: Float) {
        manager.interval(value)
        progressView.setProgress(value)
        propertiesView.setProperties(manager.properties())
    }

    /**
     * A single click handler shared by all three lists. manager is read only when a click happens,
     * so this initializer is safe before attachPlayerView, but a click before it throws.
     */
    private val undoListener = View.OnClickListener {
        manager.pop()
    }
}
