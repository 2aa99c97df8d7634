/*
 * Tabs are plain TextViews that setTabs builds inside one LinearLayout. currentPosition is the
 * single selection state: updateTabs reads it for the text colours and onDraw reads it for the
 * indicator. A tap goes through setCurrentTab, which recolours, scrolls the tab toward the middle
 * and only then notifies. Text, padding and widths take style changes only on the next setTabs,
 * while lines and the indicator take them on the next draw, so the delegate is best set up before
 * setTabs.
 */
package com.lordevio.v3.store.widget.tabs

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.RectF
import android.util.AttributeSet
import android.util.TypedValue
import android.view.Gravity
import android.widget.HorizontalScrollView
import android.widget.LinearLayout
import android.widget.TextView

/**
 * A scrolling row of text tabs with an indicator under (or, as tall as the row, behind) the
 * selected one. The look comes from tabStyleDelegate, read when the tabs are set and drawn.
 */
open class SlidingTabView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : HorizontalScrollView(context, attrs, defStyleAttr) {

    /**
     * Mutable and shared: any change to it shows up at the next setTabs or draw.
     */
    val tabStyleDelegate = TabStyleDelegate()

    var onTabSelectedListener: ((Int) -> Unit)? = null

    var currentPosition = 0
        private set

    private val tabsContainer = LinearLayout(context)
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG)
    private val rect = RectF()

    init {
        // Filling the viewport lets expanded tabs share the full width; setWillNotDraw(false) is
        // needed because a ViewGroup otherwise skips onDraw.
        isFillViewport = true
        isHorizontalScrollBarEnabled = false
        setWillNotDraw(false)
        addView(tabsContainer, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
    }

    fun setTabs(titles: List<String>) {
        tabsContainer.removeAllViews()
        val style = tabStyleDelegate
        titles.forEachIndexed { index, title ->
            val tab = TextView(context).apply {
                text = title
                gravity = Gravity.CENTER
                isAllCaps = style.isTextAllCaps
                style.tabTypeface?.let { typeface = it }
                // A size of 0 keeps the TextView's default text size.
                if (style.tabTextSize > 0) setTextSize(TypedValue.COMPLEX_UNIT_PX, style.tabTextSize.toFloat())
                setPadding(style.tabPadding, 0, style.tabPadding, 0)
                setOnClickListener { setCurrentTab(index) }
            }
            // With shouldExpand each tab gets weight 1, so three tabs in a 900 px row are 300 px
            // each; otherwise each tab wraps its text.
            val params = if (style.shouldExpand) LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1f)
            else LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT)
            tabsContainer.addView(tab, params)
        }
        // Keeps the old selection where it still exists: position 3 with 2 titles becomes 1, and
        // an empty list gives 0.
        currentPosition = currentPosition.coerceIn(0, (titles.size - 1).coerceAtLeast(0))
        updateTabs()
    }

    /**
     * The listener hears only a changed tab.
     */
    fun setCurrentTab(position: Int) {
        if (position == currentPosition) return
        currentPosition = position
        updateTabs()
        // Centres the tab: left 400, width 100 in a 300 px view scrolls to 400 - (300 - 100) / 2 =
        // 300, placing the tab at 100 to 200.
        tabsContainer.getChildAt(position)?.let { smoothScrollTo(it.left - (width - it.width) / 2, 0) }
        onTabSelectedListener?.invoke(position)
    }

    private fun updateTabs() {
        val colors = tabStyleDelegate.textColor
        for (i in 0 until tabsContainer.childCount) {
            (tabsContainer.getChildAt(i) as TextView).setTextColor(if (i == currentPosition) colors[0] else colors[colors.size - 1])
        }
        invalidate()
    }

    override fun onDraw(canvas: Canvas) {
        // onDraw runs before the children draw, so the lines and the indicator sit behind the tab
        // text; later shapes here paint over earlier ones.
        super.onDraw(canvas)
        val style = tabStyleDelegate
        val bottom = height.toFloat()
        val radius = style.cornerRadio.toFloat()
        if (style.underlineHeight > 0) {
            paint.color = style.indicatorColor
            // The underline spans the whole row and uses the indicator colour.
            canvas.drawRect(0f, bottom - style.underlineHeight, tabsContainer.width.toFloat(), bottom, paint)
        }
        if (style.dividerColor != Color.TRANSPARENT) {
            paint.color = style.dividerColor
            for (i in 1 until tabsContainer.childCount) {
                val x = tabsContainer.getChildAt(i).left.toFloat()
                canvas.drawLine(x, style.dividerPadding.toFloat(), x, bottom - style.dividerPadding, paint)
            }
        }
        tabsContainer.getChildAt(currentPosition)?.let { tab ->
            val indicator = style.indicatorHeight.coerceAtMost(height).toFloat()
            rect.set(tab.left.toFloat(), bottom - indicator, tab.right.toFloat(), bottom)
            // The fill style is set again because the frame step below switches the paint to
            // stroke.
            paint.style = Paint.Style.FILL
            paint.color = style.indicatorColor
            canvas.drawRoundRect(rect, radius, radius, paint)
        }
        if (style.frameColor != Color.TRANSPARENT) {
            // Drawn with the paint's default stroke width and the same corner radius as the
            // indicator.
            rect.set(0f, 0f, tabsContainer.width.toFloat(), bottom)
            paint.style = Paint.Style.STROKE
            paint.color = style.frameColor
            canvas.drawRoundRect(rect, radius, radius, paint)
            paint.style = Paint.Style.FILL
        }
    }
}
