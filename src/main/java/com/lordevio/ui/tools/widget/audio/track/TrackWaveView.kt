/*
 * Paints one audio track inside the range area it inherits from RangeView. It draws a rounded
 * gradient background, amplitude lines centred in the line rectangle and a white progress marker.
 * The gradient is rebuilt on each layout because it spans line's width, and setting progress or
 * uri redraws the view. Single taps inside line become a 0 to 1 fraction passed to
 * onProgressListener, while RangeView still receives every touch.
 */
package com.lordevio.ui.tools.widget.audio.track

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.LinearGradient
import android.graphics.Paint
import android.graphics.Shader
import android.net.Uri
import android.util.AttributeSet
import android.view.GestureDetector
import android.view.MotionEvent
import androidx.core.content.ContextCompat
import androidx.core.view.GestureDetectorCompat
import com.lordevio.ui.base.extensions.dpToPx
import com.lordevio.ui.base.extensions.dpToPxInt
import com.lordevio.ui.base.extensions.getDimension
import com.lordevio.ui.edit.widget.ranges.RangeView
import fast.motion.app.R

open class TrackWaveView @JvmOverloads constructor(
  context: Context,
  attrs: AttributeSet? = null,
  defStyleAttr: Int = 0
) : RangeView(context, attrs, defStyleAttr) {

  private val fillPaint = Paint(Paint.ANTI_ALIAS_FLAG)
  private val linePaint = Paint()
  private val amplitudeScale = context.getDimension(R.dimen.edit_track_width_amplitude)
  private val progressPaint = Paint()

  private val PROGRESS_WIDTH = dpToPx(1f)

  private val gradientStart = ContextCompat.getColor(context, R.color.edit_property_track_start)
  private val gradientEnd = ContextCompat.getColor(context, R.color.edit_property_track_end)
  private val lineColor = ContextCompat.getColor(context, R.color.edit_property_track_line)
  val selectBackPaint = Paint()
  val selectCurvePaint = Paint()
  val trackMaxHeight = dpToPxInt(24)

  /**
   * A value of -1 means no marker, and drawProgress skips drawing for that value.
   */
  var progress = -1f
    set(value) {
      field = value
      invalidate()
    }

  var uri: Uri? = null
    set(value) {
      field = value
      invalidate()
    }

  init {
    fillPaint.style = Paint.Style.FILL
    linePaint.apply {
      strokeWidth = 1f
      style = Paint.Style.STROKE
      color = lineColor
    }

    progressPaint.apply {
      color = Color.WHITE
      strokeWidth = PROGRESS_WIDTH
      style = Paint.Style.STROKE
    }

    selectBackPaint.apply {
      color = Color.WHITE
      strokeWidth = dpToPx(2f)
      style = Paint.Style.STROKE
    }

    selectCurvePaint.apply {
      color = Color.WHITE
      alpha = 40
      style = Paint.Style.FILL
    }
  }

  private fun updateGradient() {
    // Runs from x 0 to line.width() in view coordinates and is clamped beyond both ends.
    fillPaint.shader = LinearGradient(0f, 0f, line.width(), 0f,
      intArrayOf(gradientStart, gradientEnd), floatArrayOf(0f, 1f), Shader.TileMode.CLAMP)
  }

  override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
    super.onLayout(changed, left, top, right, bottom)
    updateGradient()
  }

  override fun onTouchEvent(event: MotionEvent): Boolean {
    // The detector sees every event first, but its result is ignored, so RangeView still handles
    // the same events.
    gestureDetectorCompat.onTouchEvent(event)
    return super.onTouchEvent(event)
  }

  val gestureDetectorCompat = GestureDetectorCompat(context, object : GestureDetector.SimpleOnGestureListener() {
    override fun onSingleTapConfirmed(e: MotionEvent): Boolean {
      val x = e.x
      val y = e.y

      // Report the tap as a fraction of the track line's width
      if (line.contains(x, y)) {
        // With line.left 20 and width 200, a tap at x 120 gives 0.5.
        val normPosition = (x - line.left) / line.width()
        notifyProgress(normPosition)
      }
      // Taps outside line are consumed too; they are just not reported.
      return true
    }

    override fun onDoubleTap(e: MotionEvent): Boolean = true
    override fun onLongPress(e: MotionEvent) = Unit
  })

  var onProgressListener: ((Float) -> Unit)? = null

  private fun notifyProgress(position: Float) {
    onProgressListener?.invoke(position)
  }

  fun drawAmplitude(canvas: Canvas, amplitudes: FloatArray) {
    // The canvas state is saved here and restored after drawing, so the translate and scale below
    // do not affect later drawing.
    val count = canvas.save()
    val centerY = line.centerY() - 0.5f
    canvas.translate(line.left, centerY)
    // Points map x to line.left plus x times amplitudeScale, and y to line's centre plus (y minus
    // 0.5) times line height. So y 0 lands on line's top, 0.5 on its centre and 1 on its bottom.
    canvas.scale(amplitudeScale, line.height(), 0f, 0.5f)
    canvas.drawLines(amplitudes, linePaint)
    canvas.restoreToCount(count)
  }

  fun drawBackground(canvas: Canvas) {
    canvas.drawRoundRect(line, dpToPx(8f), dpToPx(8f), fillPaint)
  }

  fun drawProgress(canvas: Canvas) {
    val progressPosition = line.left + line.width() * progress
    // With left 10 and width 300, progress 0.251 gives 85.3, which is rounded up to pixel 86.
    val xProgress = Math.ceil(progressPosition.toDouble()).toFloat()
    if (progress != -1f) {
      canvas.drawLine(xProgress, line.top, xProgress, line.bottom, progressPaint)
    }
  }
}
