/*
 * Draws an audio track for cutting: background, the cached waveform preview when one exists, the
 * track line dimmed everywhere outside the selected range, and the progress marker on top. The
 * selection is ranges[0], so at least one range must exist whenever the view draws. layoutRanges
 * extends the inherited layout by precomputing handle coordinates from the line's centre.
 */
package com.lordevio.ui.tools.widget.audio.cut

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.util.AttributeSet
import com.lordevio.ui.base.extensions.clipOutRect as clipOutRectCompat
import com.lordevio.ui.base.extensions.dpToPx
import com.lordevio.ui.tools.waveform.WaveformCache
import com.lordevio.ui.tools.widget.audio.track.TrackWaveView
import kotlin.math.ceil

class CutAudioRangeView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : TrackWaveView(context, attrs, defStyleAttr) {

    private val shadowPaint = Paint(Paint.ANTI_ALIAS_FLAG)
    private val dimPaint = Paint()
    private val handlePaint = Paint(Paint.ANTI_ALIAS_FLAG)
    private val handleStrokeWidth = dpToPx(2f)
    private val handleHeight = dpToPx(8f)
    private val linePoints = FloatArray(8)
    private val backgroundPaint = Paint(Paint.ANTI_ALIAS_FLAG)


    /**
     * The dimmed line is clipped out around the selected body so that the range stays undimmed.
     * The clip rectangle is 1dp narrower and 1dp taller than the body. restoreToCount removes the
     * clip, so the body fill and the later progress marker are drawn unclipped.
     */
    private fun drawRange(canvas: Canvas) = canvas.run {
        val saveCount = save()
        clipOutRectCompat(
            this,
            ranges[0].body.left + dpToPx(1f),
            ranges[0].body.top - dpToPx(1f),
            ranges[0].body.right - dpToPx(1f),
            ranges[0].body.bottom + dpToPx(1f)
        )
        drawRoundRect(line, dpToPx(6f), dpToPx(6f), dimPaint)
        restoreToCount(saveCount)
        drawRoundRect(ranges[0].body, dpToPx(6f), dpToPx(6f), selectBackPaint)
    }

    private fun initPaints() {
        backgroundPaint.style = Paint.Style.FILL
        backgroundPaint.color = Color.BLACK
        shadowPaint.color = Color.BLACK
        shadowPaint.alpha = 120
        dimPaint.color = Color.BLACK
        // 90 of 255 gives a light black veil over the unselected part of the line.
        dimPaint.alpha = 90
        handlePaint.strokeWidth = handleStrokeWidth
        handlePaint.color = Color.WHITE
        handlePaint.style = Paint.Style.FILL
    }

    init {
        initPaints()
    }

    /**
     * Order matters, because each step paints over the previous one. Without a cached preview, or
     * without its edit data, the amplitude step is skipped.
     */
    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        drawBackground(canvas)
        WaveformCache.getPreview(uri)?.edit?.let { drawAmplitude(canvas, it) }
        drawRange(canvas)
        drawProgress(canvas)
    }

    /**
     * Fills four x,y pairs describing two vertical strokes, placed 2dp left and 2dp right of the
     * line's centre, each handleHeight tall around the centre. For example, at density 1 with
     * centre (100.3, 20), the x values are 99 and 103 and the y values run from 16 to 24.
     */
    override fun layoutRanges() {
        super.layoutRanges()
        linePoints[0] = ceil(line.centerX()) - dpToPx(2f)
        linePoints[1] = ceil(line.centerY() - ceil(handleHeight / 2f))
        linePoints[2] = ceil(linePoints[0])
        linePoints[3] = ceil(line.centerY() + ceil(handleHeight / 2f))
        linePoints[4] = ceil(line.centerX()) + dpToPx(2f)
        linePoints[5] = linePoints[1]
        linePoints[6] = linePoints[4]
        linePoints[7] = linePoints[3]
    }
}
