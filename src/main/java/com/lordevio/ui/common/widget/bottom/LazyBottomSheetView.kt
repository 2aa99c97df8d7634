package com.lordevio.ui.common.widget.bottom

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout

/**
 * A panel that slides up from the bottom. Its content layout (inflateViewLayout) is inflated on
 * first use only; with no layout set, the children given in XML are the content.
 */
open class LazyBottomSheetView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    open var inflateViewLayout: Int = 0

    private var inflated = false
    private var opened = false
    private val inflateActions = ArrayList<() -> Unit>()
    private var openListener: (() -> Unit)? = null
    private var closeListener: (() -> Unit)? = null

    init {
        visibility = GONE
    }

    /**
     * Runs block once the content exists: at once if it already does.
     */
    fun doOnInflate(block: () -> Unit) {
        if (inflated) block() else inflateActions.add(block)
    }

    /**
     * Runs block after the panel has been laid out open, so sizes are known.
     */
    fun afterShow(block: () -> Unit) {
        if (opened) post { block() }
    }

    fun setOpenListener(listener: (() -> Unit)?) {
        openListener = listener
    }

    fun setCloseListener(listener: (() -> Unit)?) {
        closeListener = listener
    }

    fun isOpened(): Boolean = opened

    fun open() {
        inflateContent()
        if (opened) return
        opened = true
        visibility = VISIBLE
        onShow()
        translationY = if (height > 0) height.toFloat() else 0f
        animate().translationY(0f).setDuration(ANIMATION_MS).start()
        openListener?.invoke()
    }

    fun close() {
        if (!opened) return
        opened = false
        onHide()
        animate().translationY(height.toFloat()).setDuration(ANIMATION_MS).withEndAction {
            // A reopen during the animation keeps the panel shown.
            if (!opened) {
                visibility = GONE
                onHidden()
            }
        }.start()
        closeListener?.invoke()
    }

    open fun onShow() = Unit

    open fun onHide() = Unit

    open fun onHidden() = Unit

    override fun onFinishInflate() {
        super.onFinishInflate()
        if (inflateViewLayout == 0) inflateContent()
    }

    private fun inflateContent() {
        if (inflated) return
        if (inflateViewLayout != 0) LayoutInflater.from(context).inflate(inflateViewLayout, this, true)
        inflated = true
        inflateActions.forEach { it() }
        inflateActions.clear()
    }

    companion object {
        private const val ANIMATION_MS = 250L
    }
}
