package com.lordevio.ui.audio.widget

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatTextView
import com.lordevio.ui.base.extensions.TimeFormat

/**
 * Small label that shows a track length as minutes and seconds.
 */
class BubbleTextView @JvmOverloads constructor(
  context: Context,
  attrs: AttributeSet? = null,
  defStyleAttr: Int = 0
) : AppCompatTextView(context, attrs, defStyleAttr) {

  fun setDuration(durationMs: Long) {
    text = TimeFormat.format(durationMs)
  }
}
