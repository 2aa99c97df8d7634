package com.lordevio.ui.tools.widget.audio.track

import com.lordevio.ui.edit.player.property.TrackProperty

interface TrackListener {
  fun onTrackDeleted(property: TrackProperty?)
  /**
   * Carries the track's new bounds on the timeline, where its file starts, its volume and fades.
   */
  fun onRangeChanged(
    property: TrackProperty,
    start: Float,
    end: Float,
    startCut: Float,
    volume: Float,
    fadeIn: Float,
    fadeOut: Float
  )
}
