/*
 * Draws a pill-shaped progress bar. The rounded track fills the padded area, and the fill is the
 * track width times progress. onLayout computes the rectangles and a circular clip from the
 * current size, and onDraw uses them, so drawing depends on layout having run. Setting progress
 * clamps it to 0..1 and redraws.
 */
package com.lordevio.ui.processing.widget

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Path
import android.graphics.RectF
import android.util.AttributeSet
import android.view.View
import androidx.annotation.ColorInt
import androidx.core.content.ContextCompat
import fast.motion.app.R

class ProgressView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : View(context, attrs, defStyleAttr) {

    private lateinit var progressPaint: Paint
    private lateinit var borderPaint: Paint

    // sizes
    private val contentRect: RectF = RectF()
    private val borderRect: RectF = RectF()
    private val progressRect: RectF = RectF()

    // colors
    @ColorInt
    private var progressColor: Int = Color.WHITE
    @ColorInt
    private var borderColor: Int = ContextCompat.getColor(context, R.color.more)

    var progress: Float = 0.toFloat()
        set(value) {
            field = value
            // Values outside 0..1 are clamped (1.4 becomes 1, -0.2 becomes 0), then invalidate
            // schedules onDraw.
            if (field > 1) field = 1F
            if (field < 0) field = 0F
            invalidate()
        }

    /**
     * A circle over the track's left cap, rebuilt in onLayout and used to clip the fill while it
     * is narrower than that cap.
     */
    private val clipPath: Path

    init {
        clipPath = Path()
        initPaints()
    }

    private fun drawProgress(canvas: Canvas) {
        val radius = borderRect.height() / 2

        canvas.drawRoundRect(borderRect, radius, radius, borderPaint)

        if (progress != 0F) {
            val width = borderRect.width() * progress
            // While the fill is no wider than the cap's diameter, a full circle is drawn instead
            // of a rounded rect. It is shifted left by 2*radius minus width and clipped to the
            // cap. With height 20 (radius 10), width 300 and progress 0.05, width is 15, the
            // circle moves 5 left, and only its overlap with the cap shows.
            if (width <= radius * 2) {
                val save = canvas.save()
                canvas.clipPath(clipPath)
                canvas.translate(-radius * 2 + width, 0F)
                canvas.drawCircle(borderRect.left + radius, borderRect.top + radius, radius, progressPaint)
                canvas.restoreToCount(save)
            } else {
                // Left, top and bottom of progressRect come from onLayout; only the right edge
                // follows progress.
                progressRect.right = borderRect.left + borderRect.width() * progress
                canvas.drawRoundRect(progressRect, radius, radius, progressPaint)
            }
        }
    }

    private fun initPaints() {
        progressPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
            style = Paint.Style.FILL
            color = progressColor
        }
        borderPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
            style = Paint.Style.FILL
            color = borderColor
        }
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)

        drawProgress(canvas)
    }


    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        super.onLayout(changed, left, top, right, bottom)

        contentRect.left = paddingLeft.toFloat()
        contentRect.top = paddingTop.toFloat()
        contentRect.right = (width - paddingRight).toFloat()
        contentRect.bottom = (height - paddingBottom).toFloat()

        borderRect.left = contentRect.left
        borderRect.right = contentRect.right
        borderRect.top = contentRect.top
        borderRect.bottom = contentRect.bottom

        progressRect.top = borderRect.top
        progressRect.left = contentRect.left
        progressRect.right = contentRect.left
        progressRect.bottom = borderRect.bottom

        clipPath.reset()
        val radius = borderRect.height() / 2
        clipPath.addCircle(borderRect.left + radius, borderRect.top + radius, radius, Path.Direction.CW)
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val defaultWidth = paddingLeft + paddingRight + suggestedMinimumWidth
        // The default height is twice the suggested minimum height plus vertical padding;
        // resolveSizeAndState lets an exact or at-most spec override these defaults.
        val defaultHeight = paddingBottom + paddingTop + suggestedMinimumHeight * 2F

        val width = View.resolveSizeAndState(defaultWidth, widthMeasureSpec, 1)
        val height = View.resolveSizeAndState(defaultHeight.toInt(), heightMeasureSpec, 1)

        setMeasuredDimension(width, height)
    }
}
