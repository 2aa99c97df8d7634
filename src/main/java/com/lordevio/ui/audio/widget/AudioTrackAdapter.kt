/*
 * Shows a list of AudioTrack entries through BaseStateAdapter, with extra rows for progress, empty
 * and error states. It declares the four holder classes that AudioCollectionAdapter also uses.
 * Each holder casts its inflated view, so every layout must have the matching root or child type.
 * Track rows get the delegate once at creation, and on each bind they get the current click
 * listener and entry. The retry button calls whatever clickAction holds when it is clicked.
 */
package com.lordevio.ui.audio.widget

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.RecyclerView
import com.lordevio.ui.audio.library.entries.AudioTrack
import com.lordevio.ui.base.adapter.BaseStateAdapter
import fast.motion.app.R

class AudioTrackAdapter(private val delegate: AudioWidgetDelegate) :
  BaseStateAdapter<AudioTrack,
    AudioTrackAdapter.TrackHolder,
    AudioTrackAdapter.ProgressHolder,
    AudioTrackAdapter.EmptyHolder,
    AudioTrackAdapter.ErrorHolder>() {

  class TrackHolder(view: View) : RecyclerView.ViewHolder(view) {
    /**
     * The root of fragment_audio_item must be an AudioTrackView, or creation throws
     * ClassCastException.
     */
    val trackView = view as AudioTrackView
  }

  class ProgressHolder(view: View) : RecyclerView.ViewHolder(view)

  class EmptyHolder(view: View) : RecyclerView.ViewHolder(view) {
    /**
     * The root of fragment_audio_empty must be a TextView.
     */
    val emptyText = view as TextView
  }

  class ErrorHolder(view: View) : RecyclerView.ViewHolder(view) {
    /**
     * The error layout must contain a child with id retry that is an AppCompatTextView; if it is
     * missing or of another type, construction throws.
     */
    val retryButton = itemView.findViewById<View>(R.id.retry) as AppCompatTextView
  }

  var trackClickListener: ((AudioTrack) -> Unit)? = null

  /**
   * The setter only stores the value; the retry handler reads the field when clicked.
   */
  var clickAction: (() -> Unit)? = null
      set(value) {
        field = value
      }

  override fun onCreateItemHolder(inflater: LayoutInflater, parent: ViewGroup): TrackHolder {
    val itemView = inflater.inflate(R.layout.fragment_audio_item, parent, false)
    return TrackHolder(itemView).apply {
      trackView.setDelegate(delegate)
    }
  }

  override fun onBindItemHolder(holder: TrackHolder, item: AudioTrack, position: Int) {
    // Replaced on every bind, so a new listener reaches only rows bound after it is set.
    holder.trackView.onTrackClickListener = trackClickListener
    holder.trackView.setEntry(item)
  }

  override fun onCreateProgressHolder(inflater: LayoutInflater, parent: ViewGroup): ProgressHolder {
    val view = inflater.inflate(R.layout.fragment_audio_progress, parent, false)
    return ProgressHolder(view)
  }

  override fun onCreateErrorHolder(inflater: LayoutInflater, parent: ViewGroup): ErrorHolder {
    val view = inflater.inflate(R.layout.fragment_audio_error, parent, false)
    return ErrorHolder(view)
  }

  override fun onCreateEmptyHolder(inflater: LayoutInflater, parent: ViewGroup): EmptyHolder {
    val view = inflater.inflate(R.layout.fragment_audio_empty, parent, false)
    return EmptyHolder(view)
  }

  override fun onBindErrorHolder(holder: ErrorHolder, position: Int) {
    // The lambda reads clickAction at click time rather than capturing the value present at bind
    // time.
    holder.retryButton.setOnClickListener {
      clickAction?.invoke()
    }
  }
}
