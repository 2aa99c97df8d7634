/*
 * A horizontal slider drawn on a canvas as a rounded track, a gradient progress bar over it, and a
 * circular thumb at the bar's end. onLayout derives the track from the view size and padding,
 * copies it into the base class's trackBound, rebuilds the gradient and recomputes progress. From
 * then on, onValueChanged only moves the bar's right edge. The value from BaseSeekView can come
 * from XML attributes and is saved and restored through a Bundle.
 */
package com.lordevio.ui.tools.adjust

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.LinearGradient
import android.graphics.Paint
import android.graphics.RectF
import android.graphics.Shader
import android.os.Bundle
import android.os.Parcelable
import android.util.AttributeSet
import com.lordevio.ui.base.extensions.dpToPx
import com.lordevio.ui.base.extensions.dpToPxInt
import com.lordevio.ui.base.extensions.resolveSize as measureDimension
import fast.motion.app.R
import com.lordevio.ui.base.extensions.ViewUtils

class CommonSeekView @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet? = null,
        defStyleAttr: Int = 0
) : BaseSeekView(context, attrs, defStyleAttr) {

    private val debugEnabled: Boolean = false
    private val trackPaint = Paint(Paint.ANTI_ALIAS_FLAG)
    private val progressPaint = Paint(Paint.ANTI_ALIAS_FLAG)
    /**
     * The corner radius is half the track height, so the track has fully round ends.
     */
    private val trackHeight = dpToPx(8f)
    private val cornerRadius = trackHeight / 2f
    private val thumbSize = dpToPx(24f)
    private val thumbRadius = thumbSize / 2f
    private val thumbPaint = Paint(Paint.ANTI_ALIAS_FLAG)
    private val debugPaint = Paint(Paint.ANTI_ALIAS_FLAG)

    private var trackColor = Color.GRAY
    private var thumbColor: Int = Color.WHITE
    private var gradientColors = intArrayOf(Color.BLUE, Color.CYAN)

    private var trackRect = RectF()
    private var progressRect = RectF()

    init {
        readAttributes(context, attrs, defStyleAttr, 0)
        initPaints()
    }

    private fun drawDebugBounds(canvas: Canvas) {
        if (debugEnabled) {
            debugPaint.color = Color.YELLOW
            debugPaint.alpha = 20
            canvas.drawRect(bound, debugPaint)
            debugPaint.color = Color.BLUE
            debugPaint.alpha = 40
            canvas.drawRect(trackRect, debugPaint)
            debugPaint.color = Color.CYAN
            debugPaint.alpha = 20
            canvas.drawRect(touchBound, debugPaint)
        }
    }

    private fun drawProgress(canvas: Canvas) {
        canvas.drawRoundRect(progressRect, cornerRadius, cornerRadius, progressPaint)
    }

    private fun drawThumb(canvas: Canvas) {
        canvas.drawCircle(progressRect.right, progressRect.centerY(), thumbRadius, thumbPaint)
    }

    private fun drawTrack(canvas: Canvas) {
        canvas.drawRoundRect(trackRect, cornerRadius, cornerRadius, trackPaint)
    }

    /**
     * The gradient spans the whole track, not just the progress bar, so the colour at a given x
     * stays fixed as the bar grows or shrinks.
     */
    private fun updateGradient() {
        progressPaint.shader = LinearGradient(trackBound.left, trackBound.top, trackBound.right,
            trackBound.bottom, gradientColors, floatArrayOf(0f, 1f), Shader.TileMode.CLAMP)
    }

    private fun initPaints() {
        progressPaint.style = Paint.Style.FILL
        trackPaint.style = Paint.Style.FILL
        trackPaint.color = trackColor
        thumbPaint.style = Paint.Style.FILL
        thumbPaint.color = thumbColor
    }

    override fun onValueChanged() {
        super.onValueChanged()
        // Only the right edge moves; left, top and bottom come from onLayout. For example,
        // trackBound 20..220 and value 0.25 give 20 + 0.25 * 200 = 70.
        progressRect.right = trackBound.left + value * trackBound.width()
    }

    fun readAttributes(
            context: Context,
            attrs: AttributeSet?,
            defStyleAttr: Int,
            defStyleRes: Int
    ) {
        if (attrs != null) {
            val a = context.theme.obtainStyledAttributes(
                    attrs,
                    R.styleable.CommonSeekView,
                    defStyleAttr,
                    defStyleRes
            )
            try {
                // Indices 0, 1 and 2 are read as track colour, gradient colours and initial value.
                // A value outside 0..1 is ignored and the current value is kept.
                trackColor = a.getColor(0, trackColor)
                gradientColors = ViewUtils.getColors(context, a, 1, gradientColors)
                val value = a.getFloat(2, value)
                if (value in 0f..1f) {
                    this.value = value
                }
            } finally {
                // Recycling in finally returns the TypedArray even when reading an attribute
                // throws.
                a.recycle()
            }
        }
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        // The draw order puts the progress over the track and the thumb over both, with debug
        // rectangles last.
        drawTrack(canvas)
        drawProgress(canvas)
        drawThumb(canvas)
        drawDebugBounds(canvas)
    }

    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        super.onLayout(changed, left, top, right, bottom)
        // Centres the track in the padded height; for example, height 48 px, no padding and an 8
        // px track give offset 20, so the track spans 20..28.
        val verticalOffset = (height - paddingTop - paddingBottom - trackHeight) / 2f
        // Insetting by thumbRadius keeps the thumb circle, centred on the bar's end, within the
        // padding at values 0 and 1.
        trackRect.left = paddingLeft + thumbRadius
        trackRect.top = paddingTop + verticalOffset
        trackRect.right = width - paddingRight - thumbRadius
        trackRect.bottom = trackRect.top + trackHeight
        // trackBound must be set before updateGradient and onValueChanged, because both read it.
        trackBound.set(trackRect)
        progressRect.set(trackBound)
        updateGradient()
        onValueChanged()
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        val minimumWidth = dpToPxInt(100)
        // The height fits the larger of track and thumb plus vertical padding, and the width floor
        // is 100 dp.
        val minimumHeight = (paddingTop + Math.max(trackHeight, thumbSize) + paddingBottom).toInt()
        setMeasuredDimension(
                measureDimension(minimumWidth, widthMeasureSpec),
                measureDimension(minimumHeight, heightMeasureSpec)
        )
    }

    override fun onRestoreInstanceState(state: Parcelable?) {
        // Only a Bundle is unpacked; any other state goes straight to super.
        if (state is Bundle) {
            value = state.getFloat("value", value)
            super.onRestoreInstanceState(state.getParcelable("super_state"))
        } else {
            super.onRestoreInstanceState(state)
        }
    }

    override fun onSaveInstanceState(): Parcelable {
        return Bundle().apply {
            // The super state is nested under its own key so that the value can sit beside it in
            // one Bundle.
            putParcelable("super_state", super.onSaveInstanceState())
            putFloat("value", value)
        }
    }
}
