/*
 * Inflates a toolbar layout into itself with back, edit and next buttons and exposes them through
 * getters on the binding. setTheme then restyles those buttons from an optional theme: shapes and
 * icons for the two icon buttons, and tint and text case for the next button.
 */
package app.lordevio.collage.ui.toolbar

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.Button
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import app.lordevio.ui.button.IconActionButton
import databinding.CollageToolbarBinding
import fast.motion.app.R
import theme.CollageTheme

class CollageToolbar @JvmOverloads constructor(
  context: Context,
  attrs: AttributeSet? = null,
  defStyle: Int = 0
) : ConstraintLayout(context, attrs, defStyle) {

  /**
   * Passing this as the parent attaches the inflated views directly to the toolbar, and this
   * initializer runs before init, so the binding is ready there.
   */
  val binding = CollageToolbarBinding.inflate(LayoutInflater.from(context), this)

  val actionBack: IconActionButton
    get() = binding.actionBack

  val actionEdit: IconActionButton
    get() = binding.actionEdit

  val actionNext: Button
    get() = binding.actionNext

  init {
    context.resources.getDimensionPixelOffset(R.dimen.collage_toolbar_padding).let {
      setPadding(it, 0, it, 0)
    }
  }

  /**
   * A null theme, or any null property inside it, leaves the current look as it is; only values
   * that are set get applied, and nothing is reset.
   */
  fun setTheme(toolbarTheme: CollageTheme.ToolbarTheme?) {
    toolbarTheme?.let { theme ->

      theme.shape?.let {
        actionBack.shape = it
        actionEdit.shape = it
      }
      theme.backIconRes?.let {
        actionBack.setIconResource(it)
      }
      theme.editIconRes?.let {
        actionEdit.setIconResource(it)
      }

      // enabled is compared with false, so a null value is handled like true and leaves the button
      // untinted.
      theme.nextStyle?.let { nextStyle ->
        if (nextStyle.enabled == false) {
          // apply returns the same drawable it tinted, so the background is tinted in place and
          // the next assignment sets that same object again.
          val drawable = actionNext.background.apply {
            setTint(ContextCompat.getColor(context, R.color.collage_next_disabled))
          }

          actionNext.background = drawable
        }
        nextStyle.allCaps?.let {
          actionNext.isAllCaps = it
        }
      }
    }
  }
}
