/*
 * Names four track modes: main, volume, up-down and cut.
 */
package com.lordevio.ui.tools.widget.audio.track

enum class TrackMode {
  MAIN,
  VOLUME,
  UP_DOWN,
  CUT
}
