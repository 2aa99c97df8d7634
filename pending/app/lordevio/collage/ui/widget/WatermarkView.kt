/*
 * Shows a watermark icon and a close button in a row. The parent gives it a corner, and the view
 * moves there by translation, either at once or through one reused linear animator. The close
 * button only forwards to closeListener.
 */
package app.lordevio.collage.ui.widget

import android.animation.PointFEvaluator
import android.animation.ValueAnimator
import android.content.Context
import android.graphics.PointF
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.animation.LinearInterpolator
import android.widget.LinearLayout
import databinding.WatermarkViewBinding
import util.DimenUtils

@Suppress("ViewConstructor")
class WatermarkView @JvmOverloads constructor(
  context: Context,
  attrs: AttributeSet? = null,
  defStyle: Int = 0
) : LinearLayout(context, attrs, defStyle), ValueAnimator.AnimatorUpdateListener {

  private val binding = WatermarkViewBinding.inflate(LayoutInflater.from(context), this)

  var closeListener: (() -> Unit)? = null

  val padding = DimenUtils.dp(12)

  var animator: ValueAnimator? = null
  private val currentPosition = PointF()
  private val targetPosition = PointF()

  init {
    orientation = HORIZONTAL

    binding.closeButton.setOnClickListener {
      closeListener?.invoke()
    }
  }

  /**
   * (x, y) is the bottom-left corner, and the icon sits padding inside it. For example, x 0, y
   * 500, padding 24 and an icon 48 tall give (24, 428). Before the first measure the icon height
   * is 0.
   */
  fun placeAt(x: Float, y: Float, animate: Boolean) {
    targetPosition.x = x + padding
    targetPosition.y = y - padding - binding.icon.measuredHeight

    if (animate) {
      setPositionAnimate(targetPosition)
    } else {
      setPosition(targetPosition)
    }
  }

  fun setWatermark(resId: Int) {
    binding.icon.setImageResource(resId)
  }

  override fun onAnimationUpdate(animation: ValueAnimator) {
    setPosition(animation.animatedValue as PointF)
  }

  private fun setPosition(point: PointF) {
    translationX = point.x
    translationY = point.y
  }

  private fun setPositionAnimate(point: PointF) {
    currentPosition.set(translationX, translationY)
    // Skips the animation when the view is already at the target.
    if (currentPosition == point) {
      setPosition(point)
    } else {
      // Built once and reused; later calls only replace the endpoints and restart it from the
      // current translation.
      if (animator == null) {
        // The evaluator writes every frame into one shared PointF, which onAnimationUpdate reads
        // immediately.
        animator = ValueAnimator.ofObject(PointFEvaluator(PointF()), currentPosition, point).apply {
          interpolator = LinearInterpolator()
          addUpdateListener(this@WatermarkView)
        }
      } else {
        animator?.setObjectValues(currentPosition, point)
      }
      animator?.start()
    }
  }
}
