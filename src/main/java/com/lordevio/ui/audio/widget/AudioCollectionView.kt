/*
 * Shows one collection's title above a column of AudioTrackView rows and reuses those rows when
 * another collection is bound. setDelegate and setOnTrackClickListener store their value and pass
 * it to every row already present, and setPack passes both on to any row it adds or rebinds.
 * Because of this, the setters and setPack may be called in either order.
 */
package com.lordevio.ui.audio.widget

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.LinearLayout
import android.widget.TextView
import com.lordevio.ui.audio.library.entries.AudioCollection
import com.lordevio.ui.audio.library.entries.AudioTrack
import fast.motion.app.R

/**
 * A collection's name over its tracks; the track rows are kept and rebound when the view is
 * reused for another collection.
 */
class AudioCollectionView @JvmOverloads constructor(
  context: Context,
  attrs: AttributeSet? = null,
  defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {

  private var delegate: AudioWidgetDelegate? = null
  private var trackClickListener: ((AudioTrack) -> Unit)? = null

  /**
   * Looked up on each access instead of cached; setPack reads it once into a local.
   */
  private val tracks: LinearLayout get() = findViewById(R.id.collectionTracks)

  fun setDelegate(delegate: AudioWidgetDelegate) {
    this.delegate = delegate
    for (i in 0 until tracks.childCount) (tracks.getChildAt(i) as AudioTrackView).setDelegate(delegate)
  }

  fun setOnTrackClickListener(listener: ((AudioTrack) -> Unit)?) {
    trackClickListener = listener
    for (i in 0 until tracks.childCount) (tracks.getChildAt(i) as AudioTrackView).onTrackClickListener = listener
  }

  fun setPack(pack: AudioCollection) {
    findViewById<TextView>(R.id.collectionTitle).text = pack.name
    val tracks = tracks
    // Drops surplus rows from the end, then inflates missing ones, so the row count matches the
    // track count: 5 rows and 3 tracks remove two, 2 rows and 3 tracks add one.
    while (tracks.childCount > pack.tracks.size) tracks.removeViewAt(tracks.childCount - 1)
    while (tracks.childCount < pack.tracks.size) {
      // With attachToRoot false, inflate returns the row itself, so the cast holds. The delegate
      // is set before addView, so a row that attaches at once can already subscribe.
      val view = LayoutInflater.from(context).inflate(R.layout.fragment_audio_item, tracks, false) as AudioTrackView
      delegate?.let(view::setDelegate)
      tracks.addView(view)
    }
    // Reused and new rows alike get the current click listener and their track.
    pack.tracks.forEachIndexed { i, track ->
      val view = tracks.getChildAt(i) as AudioTrackView
      view.onTrackClickListener = trackClickListener
      view.setEntry(track)
    }
  }
}
