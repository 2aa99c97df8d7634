/*
 * A horizontal seek bar drawn on a canvas. It draws a rounded track, then a gradient fill from the
 * left edge of the track to the handle, then an optional overlay, then a circular handle. Layout
 * computes the track rectangle, copies it into trackBound and handlerBound, and then places the
 * handle from value. XML attributes read at construction set the track color, the gradient, the
 * starting value and whether an overlay exists. The value is kept in the saved instance state.
 */
package app.lordevio.ui.widget.seeker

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
import com.lordevio.ui.base.extensions.dpToPx as dpToPxFloat
import fast.motion.app.R.styleable as Styleables
import com.lordevio.ui.base.extensions.ViewUtils
import kotlin.math.max

open class CommonSeekView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : SeekView(context, attrs, defStyleAttr) {

    companion object {
        private const val KEY_STATE = "super_state"
        private const val KEY_VALUE = "value"
    }

    private val trackPaint = Paint(Paint.ANTI_ALIAS_FLAG)

    private val trackHeight = dpToPxFloat(8f)
    private val cornerRadius = trackHeight / 2f
    private val handleSize = dpToPxFloat(24f)
    private val handleRadius = handleSize / 2f
    private val handlePaint = Paint(Paint.ANTI_ALIAS_FLAG)

    private var handleColor = Color.WHITE
    private var trackColor = Color.GRAY

    private val gradientPaint = Paint(Paint.ANTI_ALIAS_FLAG)

    private val trackRect = RectF()
    private val handlerBound = RectF()

    private val debugPaint = Paint(Paint.ANTI_ALIAS_FLAG)
    private var debug = false

    private var overlay: Overlay? = null

    /**
     * These are protected so subclasses can replace them in their own init. They reach the shader
     * only when updateGradient runs in onLayout.
     */
    protected var gradientColors: IntArray = intArrayOf(Color.CYAN, Color.BLUE)
    protected var gradientPositions: FloatArray = floatArrayOf(0f, 1f)

    private fun drawDebug(canvas: Canvas) {
        if (debug) {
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

    private fun drawHandlerTrack(canvas: Canvas) {
        canvas.drawRoundRect(
            handlerBound,
            cornerRadius,
            cornerRadius,
            gradientPaint
        )
    }

    private fun drawHandle(canvas: Canvas) {
        val cx = handlerX
        val cy = handlerBound.centerY()
        canvas.drawCircle(cx, cy, handleRadius, handlePaint)
    }

    private fun drawTrack(canvas: Canvas) {
        canvas.drawRoundRect(
            trackRect,
            cornerRadius,
            cornerRadius,
            trackPaint
        )
    }

    private fun readAttributes(context: Context, attrs: AttributeSet?, defStyleAttr: Int) {
        attrs?.let { set ->
            val t = context
                .theme
                .obtainStyledAttributes(set, Styleables.CommonSeekView, defStyleAttr, 0)

            try {
                trackColor = t.getColor(Styleables.CommonSeekView_trackColor, trackColor)
                gradientColors = ViewUtils.getColors(context, t, Styleables.CommonSeekView_gradientColors, gradientColors)
                // The positions are spread evenly over the colors read. For example, three colors
                // give 0, 0.5 and 1.
                gradientPositions = FloatArray(gradientColors.size) { it / (gradientColors.size - 1f) }
                val v = t.getFloat(Styleables.CommonSeekView_value, value)
                // Values outside 0..1 are ignored and the current value is kept.
                if (v in 0f..1f) {
                    value = v
                }
                if (t.getBoolean(Styleables.CommonSeekView_showOverlay, false)) {
                    // The overlay exists only when XML requests it. Because it is created here,
                    // onMeasure can include its width from the first pass.
                    overlay = Overlay(this)
                }
                overlay?.updateValue(value)
            } finally {
                t.recycle()
            }
        }
    }

    private fun updateGradient() {
        // The shader runs from the top-left to the bottom-right corner of the track and clamps
        // outside that range. It is rebuilt on each layout because the track can move.
        gradientPaint.shader = LinearGradient(
            trackBound.left, trackBound.top,
            trackBound.right, trackBound.bottom,
            gradientColors, gradientPositions,
            Shader.TileMode.CLAMP
        )
    }

    private fun initPaints() {
        gradientPaint.style = Paint.Style.FILL

        trackPaint.style = Paint.Style.FILL
        trackPaint.color = trackColor

        handlePaint.style = Paint.Style.FILL
        handlePaint.color = handleColor
    }

    override fun onValueChanged(v: Float) {
        super.onValueChanged(v)
        overlay?.updateValue(v)
    }

    override fun updateHandlePosition() {
        // The filled part spans from the left edge of the track to the value's share of its width.
        // For example, a track from 20 to 220 with value 0.25 ends at 70.
        handlerBound.right = trackBound.left + value * trackBound.width()
    }

    protected open val handlerX: Float
        get() = handlerBound.right

    init {
        readAttributes(context, attrs, defStyleAttr)
        initPaints()
    }

    /**
     * Later draws paint over earlier ones, so the handle sits above the overlay and the gradient
     * sits above the track.
     */
    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        drawTrack(canvas)
        drawHandlerTrack(canvas)
        overlay?.draw(canvas)
        drawHandle(canvas)
        drawDebug(canvas)
    }

    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        super.onLayout(changed, left, top, right, bottom)

        // This is the vertical space left after the track, halved to center it. For example, a
        // height of 100 with no padding and a 16 px track puts the track from 42 to 58.
        val consumed = (height - paddingTop - paddingBottom - trackHeight) / 2f

        // The track is inset by the handle radius on both sides so the circle stays inside the
        // view at values 0 and 1.
        trackRect.left = paddingLeft.toFloat() + handleRadius
        trackRect.top = paddingTop.toFloat() + consumed
        trackRect.right = width.toFloat() - paddingRight.toFloat() - handleRadius
        trackRect.bottom = trackRect.top + trackHeight
        trackBound.set(trackRect)

        handlerBound.set(trackBound)

        updateGradient()
        updateBounds()

        // This must follow the trackBound update above, because the handle position is computed
        // from trackBound.
        updateHandlePosition()

        overlay?.setBounds(
            bound.left,
            0f,
            bound.right,
            bound.bottom
        )
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // The desired width is one handle diameter plus any overlay width. The desired height fits
        // the taller of the track and the handle inside the padding.
        val sWidth = (handleRadius * 2f + (overlay?.requiredWidth() ?: 0f)).toInt()
        val sHeight = (paddingTop.toFloat() + max(trackHeight, handleSize) + paddingBottom.toFloat()).toInt()

        val width = com.lordevio.ui.base.extensions.resolveSize(sWidth, widthMeasureSpec)
        val height = com.lordevio.ui.base.extensions.resolveSize(sHeight, heightMeasureSpec)

        setMeasuredDimension(width, height)
    }

    override fun onRestoreInstanceState(state: Parcelable?) {
        if (state is Bundle) {
            // The value is restored before the nested parent state goes back to the superclass. A
            // state that is not a Bundle passes straight to the superclass.
            value = state.getFloat(KEY_VALUE, value)
            super.onRestoreInstanceState(state.getParcelable(KEY_STATE))
            return
        }
        super.onRestoreInstanceState(state)
    }

    override fun onSaveInstanceState(): Parcelable {
        return Bundle().apply {
            putParcelable(KEY_STATE, super.onSaveInstanceState())
            putFloat(KEY_VALUE, value)
        }
    }
}
