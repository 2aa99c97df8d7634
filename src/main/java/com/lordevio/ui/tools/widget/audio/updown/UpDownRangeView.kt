/*
 * Draws a waveform with optional fade-in and fade-out zones. The first range's end marks where the
 * fade-in stops, and the last range's start marks where the fade-out begins. Each zone is drawn
 * with an outline, a faint fill and a ramp curve, but only while its flag is on. setVolumes turns
 * incoming volume positions into range positions and flags, and fadeIn and fadeOut read them back.
 * Each flag setter notifies hasCallback and redraws.
 */
package com.lordevio.ui.tools.widget.audio.updown

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Path
import android.util.AttributeSet
import com.lordevio.ui.base.extensions.dpToPx
import com.lordevio.ui.edit.widget.ranges.Range
import com.lordevio.ui.tools.waveform.WaveformCache
import com.lordevio.ui.tools.widget.audio.track.TrackWaveView
import kotlin.math.ceil

class UpDownRangeView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : TrackWaveView(context, attrs, defStyleAttr) {


    /**
     * Invoked on every assignment to either flag, even when the value is unchanged, so one
     * setVolumes call fires it twice.
     */
    var hasCallback: (() -> (Unit))? = null

    var hasStartVolume = false
        set(value) {
            field = value
            hasCallback?.let { it() }
            invalidate()
        }
    var hasEndVolume = false
        set(value) {
            field = value
            hasCallback?.let { it() }
            invalidate()
        }


    private val shadowPaint = Paint(Paint.ANTI_ALIAS_FLAG)
    private val handlePaint = Paint(Paint.ANTI_ALIAS_FLAG)
    private val handleStrokeWidth = dpToPx(2f)
    private val handleHeight = dpToPx(10f)

    private val handlePoints = FloatArray(8)
    private val backgroundPaint = Paint(Paint.ANTI_ALIAS_FLAG)
    private val outlinePaint = Paint()

    /**
     * The ramp starts one tenth of the body height above the bottom-right corner and curves up to
     * the top-left. It then runs down the left edge and back along the bottom, forming a shape
     * that falls from left to right. The stroke outline is drawn before the translucent fill.
     */
    private fun drawEndCurve(canvas: Canvas) {
        val range = rangeEnd ?: return
        val body = range.body
        canvas.drawRoundRect(body, dpToPx(6f), dpToPx(6f), outlinePaint)
        canvas.drawRoundRect(body, dpToPx(6f), dpToPx(6f), selectBackPaint)
        val curve = Path()
        curve.moveTo(body.right, body.bottom - body.height() / 10f)
        curve.cubicTo(
            body.right,
            body.bottom - body.height() / 10f,
            body.left + body.width() / 2,
            body.bottom - body.height() / 5f,
            body.left,
            body.top
        )
        curve.lineTo(body.left, body.bottom)
        curve.lineTo(body.right, body.bottom)
        canvas.drawPath(curve, selectCurvePaint)
    }

    /**
     * Mirror of the end zone: the curve rises from the bottom-left corner to the top-right, then
     * returns down the right edge and along the bottom.
     */
    private fun drawStartCurve(canvas: Canvas) {
        val range = rangeStart ?: return
        val body = range.body
        canvas.drawRoundRect(body, dpToPx(6f), dpToPx(6f), outlinePaint)
        canvas.drawRoundRect(body, dpToPx(6f), dpToPx(6f), selectBackPaint)
        val curve = Path()
        curve.moveTo(body.left, body.bottom)
        curve.cubicTo(
            body.left + body.width() / 4,
            body.bottom - body.height() / 10f,
            body.left + body.width() / 2,
            body.bottom - body.height() / 5f,
            body.right,
            body.top
        )
        curve.lineTo(body.right, body.bottom)
        curve.lineTo(body.left, body.bottom)
        canvas.drawPath(curve, selectCurvePaint)
    }


    private fun initPaints() {
        backgroundPaint.style = Paint.Style.FILL
        backgroundPaint.color = Color.BLACK
        shadowPaint.color = Color.BLACK
        shadowPaint.alpha = 120
        outlinePaint.color = Color.WHITE
        outlinePaint.strokeWidth = dpToPx(2f)
        outlinePaint.style = Paint.Style.STROKE
        // Changes the inherited selectBackPaint to white at alpha 20, so every zone fill in this
        // view uses it.
        selectBackPaint.color = Color.WHITE
        selectBackPaint.alpha = 20
        selectBackPaint.style = Paint.Style.FILL
        handlePaint.strokeWidth = handleStrokeWidth
        handlePaint.color = Color.WHITE
        handlePaint.style = Paint.Style.FILL
    }


    /**
     * With a single range, rangeStart and rangeEnd are the same object. With no ranges both are
     * null, and the curve drawing returns early.
     */
    private val rangeEnd: Range? get() = if (ranges.isNotEmpty()) ranges[ranges.size - 1] else null
    private val rangeStart: Range? get() = if (ranges.isNotEmpty()) ranges[0] else null


    /**
     * Paints are configured before reset() runs, and ranges are not draggable.
     */
    init {
        movable = false
        initPaints()
        reset()
    }

    /**
     * A start of exactly 0 or an end of exactly 1 means no fade; the range is then parked at 0.2
     * or 0.8 and its flag is cleared. For example, setVolumes(0.15, 1) stores 0.15 as the fade-in
     * end and parks the fade-out at 0.8, giving fadeIn 0.15 and fadeOut 1. The comparison is
     * exact, so 0.0001 still counts as a fade-in.
     */
    fun setVolumes(startVolume: Float, endVolume: Float) {
        if (startVolume != 0f) {
            rangeStart?.end = startVolume
            hasStartVolume = true
        } else {
            hasStartVolume = false
            rangeStart?.end = 0.2f
        }
        if (endVolume != 1f) {
            rangeEnd?.start = endVolume
            hasEndVolume = true
        } else {
            hasEndVolume = false
            rangeEnd?.start = 0.8f
        }
    }

    /**
     * When a flag is off, the neutral values 0 and 1 are returned, whatever the range holds. When
     * ranges are empty, the elvis defaults apply.
     */
    val fadeIn: Float get() = if (hasStartVolume) (rangeStart?.end ?: 0f) else 0f
    val fadeOut: Float get() = if (hasEndVolume) (rangeEnd?.start ?: 1f) else 1f

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        drawBackground(canvas)
        WaveformCache.getPreview(uri)?.edit?.let { drawAmplitude(canvas, it) }
        // Zones are painted over the waveform but under the progress marker.
        if (hasStartVolume) drawStartCurve(canvas)
        if (hasEndVolume) drawEndCurve(canvas)
        drawProgress(canvas)
    }

    /**
     * Same handle geometry as the cut view, but the strokes sit 3dp either side of the centre and
     * are 10dp tall.
     */
    override fun layoutRanges() {
        super.layoutRanges()
        handlePoints[0] = ceil(line.centerX()) - dpToPx(3f)
        handlePoints[1] = ceil(line.centerY() - ceil(handleHeight / 2f))
        handlePoints[2] = ceil(handlePoints[0])
        handlePoints[3] = ceil(line.centerY() + ceil(handleHeight / 2f))
        handlePoints[4] = ceil(line.centerX()) + dpToPx(3f)
        handlePoints[5] = handlePoints[1]
        handlePoints[6] = handlePoints[4]
        handlePoints[7] = handlePoints[3]
    }


}
