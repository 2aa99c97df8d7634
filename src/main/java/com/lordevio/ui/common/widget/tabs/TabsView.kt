package com.lordevio.ui.common.widget.tabs

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.Gravity
import android.widget.LinearLayout
import android.widget.TextView

/**
 * A row of text tabs, one selected. Titles come from setTitles or, in a layout, from the
 * android:entries string array.
 */
class TabsView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {

    var position: Int = 0
        private set

    private var listener: ((Int) -> Unit)? = null

    init {
        orientation = HORIZONTAL
        val entries = context.obtainStyledAttributes(attrs, intArrayOf(android.R.attr.entries)).run {
            getTextArray(0).also { recycle() }
        }
        entries?.let { setTitles(it.map(CharSequence::toString)) }
    }

    fun setTitles(titles: List<String>) {
        removeAllViews()
        titles.forEachIndexed { index, title ->
            addView(TextView(context).apply {
                text = title
                gravity = Gravity.CENTER
                setPadding(0, PADDING, 0, PADDING)
                setOnClickListener { setPosition(index, true) }
            }, LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f))
        }
        updateTabs()
    }

    /**
     * The listener hears only a changed position; animate is kept for the callers' sake, the tabs
     * switch at once.
     */
    fun setPosition(position: Int, animate: Boolean) {
        if (this.position == position) return
        this.position = position
        updateTabs()
        listener?.invoke(position)
    }

    fun setOnPositionChangedListener(listener: (Int) -> Unit) {
        this.listener = listener
    }

    // The canvas panel names the same listener this way
    fun setSelectListener(listener: (Int) -> Unit) = setOnPositionChangedListener(listener)

    private fun updateTabs() {
        for (i in 0 until childCount) {
            (getChildAt(i) as TextView).setTextColor(if (i == position) Color.WHITE else Color.GRAY)
        }
    }

    companion object {
        private const val PADDING = 24
    }
}
