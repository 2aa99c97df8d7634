/*
 * Shows a list of AudioCollection entries through BaseStateAdapter, which also supplies progress,
 * empty and error rows. Those rows reuse the holder classes nested in AudioTrackAdapter and the
 * same layouts. Each collection row is an AudioCollectionView: it gets the shared delegate once
 * when created, and on every bind it gets the current track listener and its collection. The error
 * row's retry button calls clickAction, which is read at click time.
 */
package com.lordevio.ui.audio.widget

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.lordevio.ui.audio.library.entries.AudioCollection
import com.lordevio.ui.audio.library.entries.AudioTrack
import com.lordevio.ui.base.adapter.BaseStateAdapter
import fast.motion.app.R

class AudioCollectionAdapter(private val delegate: AudioWidgetDelegate) :
  BaseStateAdapter<AudioCollection,
    AudioCollectionAdapter.CollectionHolder,
    AudioTrackAdapter.ProgressHolder,
    AudioTrackAdapter.EmptyHolder,
    AudioTrackAdapter.ErrorHolder>() {

  /**
   * Read only in onBindItemHolder, so a new value reaches only rows bound after it is set.
   */
  var trackClickListener: ((AudioTrack) -> Unit)? = null
  /**
   * Read inside the retry click handler, so a new value applies even to error rows already bound.
   */
  var clickAction: (() -> Unit)? = null

  override fun onCreateItemHolder(inflater: LayoutInflater, parent: ViewGroup): CollectionHolder {
    val itemView = inflater.inflate(R.layout.audio_collection_item, parent, false)
    val holder = CollectionHolder(itemView)
    // Set once per holder rather than per bind, because the delegate is fixed for the adapter's
    // lifetime and recycled holders keep it.
    holder.collectionView.setDelegate(delegate)
    return holder
  }

  override fun onBindItemHolder(holder: CollectionHolder, item: AudioCollection, position: Int) {
    // Reassigned on every bind so a recycled row never keeps a listener from an earlier binding.
    holder.collectionView.setOnTrackClickListener(trackClickListener)
    holder.collectionView.setPack(item)
  }

  override fun onCreateProgressHolder(inflater: LayoutInflater, parent: ViewGroup): AudioTrackAdapter.ProgressHolder {
    return AudioTrackAdapter.ProgressHolder(inflater.inflate(R.layout.fragment_audio_progress, parent, false))
  }

  override fun onCreateErrorHolder(inflater: LayoutInflater, parent: ViewGroup): AudioTrackAdapter.ErrorHolder {
    return AudioTrackAdapter.ErrorHolder(inflater.inflate(R.layout.fragment_audio_error, parent, false))
  }

  override fun onCreateEmptyHolder(inflater: LayoutInflater, parent: ViewGroup): AudioTrackAdapter.EmptyHolder {
    return AudioTrackAdapter.EmptyHolder(inflater.inflate(R.layout.fragment_audio_empty, parent, false))
  }

  override fun onBindErrorHolder(holder: AudioTrackAdapter.ErrorHolder, position: Int) {
    holder.retryButton.setOnClickListener {
      clickAction?.invoke()
    }
  }

  class CollectionHolder(view: View) : RecyclerView.ViewHolder(view) {
    /**
     * The root of audio_collection_item must be an AudioCollectionView, or holder creation throws
     * ClassCastException.
     */
    val collectionView = view as AudioCollectionView
  }
}
