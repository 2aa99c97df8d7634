/*
 * A ConstraintLayout that inflates bubble_seek_view into itself and forwards each duration it is
 * given to the BubbleTextView child with id bubbleText.
 */
package com.lordevio.ui.audio.widget

import android.content.Context
import android.util.AttributeSet
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import fast.motion.app.R

class BubbleSeekView constructor(
  context: Context,
  attrs: AttributeSet? = null,
  defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr) {

  var duration = 0L
    set(value) {
      field = value
      // The initializer 0L does not run this setter, so lookup happens only on later sets, after
      // init has inflated the child.
      findViewById<BubbleTextView>(R.id.bubbleText).setDuration(value)
    }

  init {
    View.inflate(context, R.layout.bubble_seek_view, this)
  }
}
