/*
 * Paints the view's background from a loosely typed value: a color int, a CollageImage resource or
 * a GradientItem, starting out as black. The value is kept in a CollageBackground holder and
 * applied on every change.
 */
package app.lordevio.collage.ui.widget

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import app.lordevio.collage.entity.CollageBackground
import app.lordevio.collage.entity.CollageImage
import app.lordevio.common.item.GradientItem
import base.BackgroundView

class CollageBackgroundView @JvmOverloads constructor(
  context: Context,
  attrs: AttributeSet? = null,
  defStyleAttr: Int = 0
) : BackgroundView(context, attrs, defStyleAttr) {

  /**
   * The setter re-applies the background only when the whole holder is replaced;
   * setCollageBackground changes the holder's inner field instead, so it calls applyBackground
   * itself.
   */
  private var _collageBackground = CollageBackground(Color.BLACK)
    set(value) {
      field = value
      applyBackground(value.background)
    }

  init {
    applyBackground(_collageBackground.background)
  }

  /**
   * Any other type throws IllegalArgumentException, so callers must pass one of these three kinds.
   */
  private fun applyBackground(background: Any) = when (background) {
    is Int -> {
      setBackgroundColor(background)
    }
    is CollageImage -> {
      setBackgroundResource(background.titleRes)
    }
    is GradientItem -> {
      setBackground(background.getGradient())
    }
    else -> throw IllegalArgumentException()
  }

  fun setCollageBackground(background: Any) {
    // A CollageBackground wrapper is unwrapped, so its inner value is stored and drawn, not the
    // wrapper.
    when (background) {
      is CollageBackground -> _collageBackground.background = background.background
      else -> _collageBackground.background = background
    }

    applyBackground(_collageBackground.background)
  }
}
