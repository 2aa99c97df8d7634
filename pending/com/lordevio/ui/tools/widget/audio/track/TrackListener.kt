package com.lordevio.ui.tools.widget.audio.track

import com.lordevio.ui.edit.player.property.TrackProperty

interface TrackListener {
  fun onTrackChanged(track: TrackProperty)
  /**
   * Carries the new normalized bounds, the percent limits, and the previous bounds.
   */
  fun onRangeChanged(
    track: TrackProperty,
    normalizedStart: Float,
    normalizedEnd: Float,
    minPercent: Float,
    maxPercent: Float,
    lastStart: Float,
    lastEnd: Float
  )
}
