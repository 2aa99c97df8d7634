package com.lordevio.ui.tools.record

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.util.AttributeSet
import android.view.View
import androidx.core.content.ContextCompat
import com.lordevio.ui.base.extensions.dpToPx
import fast.motion.app.R

/**
 * The recording as it grows: one bar of the microphone level per sample, laid out by time, ms
 * of recording for every px.
 */
class RecordTimelineView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : View(context, attrs, defStyleAttr) {

    private val times = ArrayList<Long>()
    private val levels = ArrayList<Int>()
    private val barPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = ContextCompat.getColor(context, R.color.record_bar_gradient_start)
        strokeWidth = dpToPx(2f)
    }
    private val barGap = dpToPx(3f)
    private var finished = false

    /**
     * Length of the recording in ms.
     */
    var duration: Long = 0
        set(value) {
            field = value
            requestLayout()
            invalidate()
        }

    /**
     * The width the whole recording takes.
     */
    val contentWidth: Float get() = duration * PX_PER_MS

    fun addSample(ms: Long, amplitude: Int) {
        if (finished) return
        // One bar per barGap of time keeps the bars apart however often samples come
        if (times.isNotEmpty() && (ms - times.last()) * PX_PER_MS < barGap) return
        times.add(ms)
        levels.add(amplitude)
        invalidate()
    }

    fun finish() {
        finished = true
        invalidate()
    }

    /**
     * Keeps the part before fraction of the recording.
     */
    fun cut(fraction: Float) {
        duration = (duration * fraction).toLong()
        while (times.isNotEmpty() && times.last() > duration) {
            times.removeAt(times.size - 1)
            levels.removeAt(levels.size - 1)
        }
        invalidate()
    }

    fun reset() {
        times.clear()
        levels.clear()
        finished = false
        duration = 0
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        setMeasuredDimension(contentWidth.toInt(), getDefaultSize(suggestedMinimumHeight, heightMeasureSpec))
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        val centre = height / 2f
        for (i in times.indices) {
            val x = times[i] * PX_PER_MS
            val half = (height / 2f) * (levels[i] / MAX_AMPLITUDE).coerceIn(0.05f, 1f)
            canvas.drawLine(x, centre - half, x, centre + half, barPaint)
        }
    }

    private companion object {
        const val PX_PER_MS = 0.05f
        const val MAX_AMPLITUDE = 32767f
    }
}
