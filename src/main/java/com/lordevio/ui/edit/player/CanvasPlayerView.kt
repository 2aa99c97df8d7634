/*
 * Plays video through the embedded ECanvasPlayerView, passing it the player, canvas background,
 * aspect ratio and video filter, and serves as the CanvasBottomView delegate. Setting a source
 * extracts a color from it and animates the canvas clear color toward that color. Filters have two
 * slots: filter holds what setFilter last applied, and savedFilter is a snapshot taken by
 * saveFilter that clearSelection restores after a range was previewed with applyFilterRange. Most
 * methods look up the canvas view by id on each call.
 */
package com.lordevio.ui.edit.player

import android.animation.ArgbEvaluator
import android.animation.ValueAnimator
import android.content.Context
import android.net.Uri
import android.util.AttributeSet
import app.lordevio.common.item.Ratio
import app.lordevio.filter.player.ECanvasPlayerView
import com.lordevio.ui.canvas.ColorExtractor
import com.lordevio.ui.canvas.CanvasBottomView
import com.lordevio.ui.edit.player.property.PreviewFilter
import effects.TimedFilter
import fast.motion.app.R
import filter.FilterRange
import filter.VideoFilter
import fast.motion.app.R.id as ViewIds

open class CanvasPlayerView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : BasePlayerView(context, attrs, defStyleAttr),
    CanvasBottomView.CanvasBottomViewDelegate {

    override fun getLayoutId(): Int = R.layout.v2_layout_player_canvas

    private var filter: VideoFilter? = null
    private var savedFilter: VideoFilter? = null
    var selected: FilterRange? = null

    private fun animateBackgroundColor(from: Int, to: Int) {
        ValueAnimator.ofObject(ArgbEvaluator(), from, to).apply {
            duration = 350
            addUpdateListener { onBackgroundAnimationUpdate(this@CanvasPlayerView, it) }
        }.start()
    }

    private fun onBackgroundAnimationUpdate(view: CanvasPlayerView, animator: ValueAnimator) {
        val color = animator.animatedValue as Int
        view.findViewById<ECanvasPlayerView>(ViewIds.canvasPlayer).setClearColor(color)
    }

    /**
     * Scales a fraction of the duration down by 1000; for duration 20000 and percent 0.25 it
     * returns 20000 * 0.25 / 1000 = 5.0.
     */
    private fun toMillis(percent: Float) = duration * percent / 1000f

    fun applyFilterRange(filterRange: FilterRange) {
        selected = filterRange
        // The current filter must be a PreviewFilter; a null or any other filter makes this cast
        // throw.
        findViewById<ECanvasPlayerView>(ViewIds.canvasPlayer).setFilter((filter as PreviewFilter).forRange(filterRange))
    }

    fun seekFilter(percent: Float) {
        // Only a TimedFilter takes a seek time; any other filter, or no filter, is left as it is.
        when (val eFilter = findViewById<ECanvasPlayerView>(ViewIds.canvasPlayer).filter) {
            is TimedFilter -> eFilter.setTime(toMillis(percent))
        }
    }

    override fun refreshPlayer() {
        findViewById<ECanvasPlayerView>(ViewIds.canvasPlayer).setPlayer(player.internalPlayer())
    }

    override fun onPause() {
        super.onPause()
        findViewById<ECanvasPlayerView>(ViewIds.canvasPlayer).pause()
    }

    override fun onResume() {
        super.onResume()
        findViewById<ECanvasPlayerView>(ViewIds.canvasPlayer).onResume()
        // An ended player is rewound to 0 on resume; in any other state it keeps its position.
        if (player.state() == PlayerController.State.ENDED) player.seekTo(0f)
    }

    override fun setCanvasBackground(background: Any) {
        findViewById<ECanvasPlayerView>(ViewIds.canvasPlayer).setBackground(background)
    }

    override fun setCanvasRatio(ratio: Ratio) {
        findViewById<ECanvasPlayerView>(ViewIds.canvasPlayer).ratio = ratio
    }

    fun setFilter(filter: VideoFilter?) {
        // An equal filter is skipped, so the canvas is not handed the same filter again.
        if (this.filter == filter) return
        this.filter = filter
        findViewById<ECanvasPlayerView>(ViewIds.canvasPlayer).setFilter(filter)
    }

    fun setSource(uri: Uri) {
        setSource(SourceComposite(uri))
    }

    fun setSource(path: String) {
        setSource(Uri.parse(path))
    }

    override fun setSource(source: SourceComposite) {
        super.setSource(source)

        // -13421773 is 0xFF333333, the default background color
        ColorExtractor.extract(context, source, -13421773) { newColor ->
            animateBackgroundColor(-13421773, newColor)
        }
    }

    fun getCurrentPosition(): Float = duration * player.progress() / 1000f

    /**
     * Restores the saveFilter snapshot, which stays null if saveFilter was never called, rather
     * than the last filter set.
     */
    fun clearSelection() {
        selected = null
        findViewById<ECanvasPlayerView>(ViewIds.canvasPlayer).setFilter(savedFilter)
    }

    fun saveFilter() {
        savedFilter = filter
    }
}
