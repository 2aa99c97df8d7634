package com.lordevio.ui.subscription.stories

import android.content.Context
import android.util.AttributeSet
import android.widget.LinearLayout
import com.lordevio.ui.base.extensions.dpToPxInt

/**
 * The story indicator: one PausableProgressView per story, filled in turn. After the last story
 * it starts over from the first, telling the listener onNext as for any other step.
 */
class StoriesView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {

    interface StoriesListener {
        fun onNext()
        fun onPrevious()
    }

    private val segments = ArrayList<PausableProgressView>()
    private var listener: StoriesListener? = null
    private var duration = 2000L
    private var current = 0

    init {
        orientation = HORIZONTAL
    }

    fun setStoriesCount(count: Int) {
        release()
        removeAllViews()
        segments.clear()
        repeat(count) { index ->
            val segment = PausableProgressView(context)
            segment.duration = duration
            segment.callback = object : PausableProgressView.Callback {
                override fun onStoryStart() = Unit

                override fun onStoryEnd() = onSegmentEnd(index)
            }
            val params = LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f)
            if (index > 0) params.marginStart = dpToPxInt(GAP_DP)
            addView(segment, params)
            segments.add(segment)
        }
    }

    fun setStoryDuration(duration: Long) {
        this.duration = duration
        segments.forEach { it.duration = duration }
    }

    fun setStoriesListener(listener: StoriesListener?) {
        this.listener = listener
    }

    fun start() {
        current = 0
        segments.firstOrNull()?.startAnimation()
    }

    fun pause() {
        segments.getOrNull(current)?.pause()
    }

    fun resume() {
        segments.getOrNull(current)?.resume()
    }

    /**
     * Fills the current story at once; its end moves on as a finished story does.
     */
    fun next() {
        segments.getOrNull(current)?.setMax(true)
    }

    /**
     * Goes one story back, or starts the first one again.
     */
    fun previous() {
        val segment = segments.getOrNull(current) ?: return
        segment.setMin(false)
        if (current > 0) {
            current--
            segments[current].setMin(false)
        }
        listener?.onPrevious()
        segments[current].startAnimation()
    }

    // Stops every segment; the indicator stays as it is until started again
    fun release() {
        segments.forEach { it.resetToMin() }
    }

    private fun onSegmentEnd(index: Int) {
        // A segment that was reset or skipped past may still report its end
        if (index != current) return
        if (current < segments.size - 1) {
            segments[current].showFilled()
            current++
        } else {
            segments.forEach { it.resetToMin() }
            current = 0
        }
        listener?.onNext()
        segments[current].startAnimation()
    }

    companion object {
        private const val GAP_DP = 4
    }
}
