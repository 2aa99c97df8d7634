package com.lordevio.ui.edit.widget.seek

import android.content.Context
import android.util.AttributeSet
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.lordevio.ui.edit.player.SourceComposite
import com.lordevio.ui.edit.widget.fling.FlingDetector
import com.lordevio.ui.edit.widget.frame.Frame

/**
 * Horizontal strip of a composite's frames. Subclasses supply the frames (frames) and bind a
 * composite (bindComposite); the strip reports where it was scrolled to as a fraction of its whole
 * width. Like the tools timeline base (TimelineSeekView), it is a RecyclerView over these frames.
 */
abstract class FrameSeekView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : RecyclerView(context, attrs, defStyleAttr), FlingDetector.Listener {

    protected val flingDetector = FlingDetector(this)

    /**
     * Called with the scroll position, 0 at the first frame and 1 at the end of the last.
     */
    var seekListener: ((Float) -> Unit)? = null

    init {
        layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
        addOnScrollListener(object : OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                if (dx != 0) seekListener?.invoke(scrollProgress())
            }
        })
    }

    /**
     * The frames shown, or null before any were bound.
     */
    abstract fun frames(): List<Frame>?

    /**
     * Binds the frames of a composite; returns whether frames were shown before.
     */
    abstract fun bindComposite(sourceComposite: SourceComposite): Boolean

    fun setSourceComposite(sourceComposite: SourceComposite): Boolean = bindComposite(sourceComposite)

    fun scrollProgress(): Float {
        val range = computeHorizontalScrollRange() - computeHorizontalScrollExtent()
        return if (range > 0) (computeHorizontalScrollOffset().toFloat() / range).coerceIn(0f, 1f) else 0f
    }
}
