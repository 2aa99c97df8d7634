/*
 * Draws each SpeedProperty in properties as a bar inside the padded content area. Each bar runs
 * across from its start fraction to its end fraction of that width and fills the padded height.
 * One PropertyRenderer and two rects are kept as fields and reused for every bar on every draw.
 */
package com.lordevio.ui.speed.widget

import android.content.Context
import android.graphics.Canvas
import android.graphics.RectF
import android.util.AttributeSet
import android.view.View
import com.lordevio.ui.base.extensions.dpToPx
import com.lordevio.ui.edit.player.property.SpeedProperty
import com.lordevio.ui.edit.widget.property.PropertyRenderer

/**
 * The speed changes of the video as PropertyRenderer's speed bars, each placed at its start..end
 * across the view's width.
 */
class SpeedBarView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : View(context, attrs, defStyleAttr) {

    private val draw = PropertyRenderer(context, dpToPx(36f))
    private val clip = RectF()
    private val rect = RectF()

    var properties: List<SpeedProperty> = emptyList()
        set(value) {
            field = value
            // Only assigning a new list redraws; the setter is the one place that calls
            // invalidate.
            invalidate()
        }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        clip.set(paddingLeft.toFloat(), paddingTop.toFloat(), (width - paddingRight).toFloat(), (height - paddingBottom).toFloat())
        // For example, with width 300, padding 10 on each side and start 0.25, end 0.5, the clip
        // is 10..290 and the bar spans 80..150.
        properties.forEach { property ->
            rect.set(clip.left + clip.width() * property.start, clip.top, clip.left + clip.width() * property.end, clip.bottom)
            draw.layoutHandles(rect)
            draw.drawProperty(canvas, clip, rect, property, false)
        }
    }
}
