/*
 * Sets up a horizontally scrolling list of fixed-size items, with a gap between items from
 * SpaceItemDecoration and side padding that the items can scroll into.
 */
package app.lordevio.collage.ui.items

import android.content.Context
import android.content.res.Resources
import android.util.AttributeSet
import android.util.TypedValue
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import decoration.SpaceItemDecoration
import kotlin.math.ceil

class CollageRecyclerView @JvmOverloads constructor(
  context: Context,
  attrs: AttributeSet? = null,
  defStyleAttr: Int = 0
) : RecyclerView(context, attrs, defStyleAttr) {

  init {
    layoutManager = LinearLayoutManager(context, HORIZONTAL, false)
    setHasFixedSize(true)

    // Sizes come from the system display metrics, not from this view's context, and each dp value
    // is rounded up: at a density of 1.3, 8dp gives 10.4 and becomes 11px, and 16dp gives 20.8 and
    // becomes 21px.
    Resources.getSystem().displayMetrics.apply {
      val space = ceil(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8f, this)).toInt()
      addItemDecoration(SpaceItemDecoration(space, 0))

      val padding = ceil(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16f, this)).toInt()
      setPadding(padding, 0, padding, 0)
      // With clipping off, items draw inside the side padding while scrolling, so the padding only
      // offsets the first and last items at the ends.
      clipToPadding = false
    }
  }
}
