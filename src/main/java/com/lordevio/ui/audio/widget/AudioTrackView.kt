/*
 * A row for one AudioTrack that follows two delegate streams: the player's selected key and
 * download updates. It subscribes on attach, or when a delegate arrives while it is attached, and
 * clears those subscriptions on detach. setEntry resets the download info and reads the current
 * selection, so a recycled row drops its previous track's state. Each change ends in render, which
 * works out the selected look, the use button, the progress bar and the label.
 */
package com.lordevio.ui.audio.widget

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.ProgressBar
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.huxq17.download.DownloadInfo
import com.lordevio.ui.audio.library.entries.AudioTrack
import fast.motion.app.R
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable

/**
 * One track row: a tap plays or stops its preview (a remote track is downloaded first), and the
 * use button of the selected track hands it to onTrackClickListener.
 */
class AudioTrackView @JvmOverloads constructor(
  context: Context,
  attrs: AttributeSet? = null,
  defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr) {

  var onTrackClickListener: ((AudioTrack) -> Unit)? = null

  private var delegate: AudioWidgetDelegate? = null
  private var entry: AudioTrack? = null
  private var download: DownloadInfo? = null
  /**
   * True when this row's source equals the player's selected key; set in setEntry and updated by
   * selectedFiles.
   */
  private var selectedTrack = false
  // Subscribed only while attached, so recycled and detached rows hold no streams
  private val disposables = CompositeDisposable()

  override fun onFinishInflate() {
    super.onFinishInflate()
    setOnClickListener { onTap() }
    // render shows this button only on a selected row whose track has a uri.
    findViewById<View>(R.id.useTrack).setOnClickListener {
      entry?.let { onTrackClickListener?.invoke(it) }
    }
  }

  fun setDelegate(delegate: AudioWidgetDelegate) {
    this.delegate = delegate
    if (isAttachedToWindow) subscribe()
  }

  fun setEntry(track: AudioTrack) {
    entry = track
    download = null
    selectedTrack = delegate?.playerController?.selected() == track.source
    findViewById<TextView>(R.id.trackTitle).text = track.title
    findViewById<TextView>(R.id.trackArtist).text = track.artist.orEmpty()
    findViewById<BubbleTextView>(R.id.trackDuration).setDuration(track.duration)
    render()
  }

  override fun onAttachedToWindow() {
    super.onAttachedToWindow()
    subscribe()
  }

  override fun onDetachedFromWindow() {
    disposables.clear()
    super.onDetachedFromWindow()
  }

  private fun subscribe() {
    val delegate = delegate ?: return
    // Clearing first means a repeated call, such as setDelegate on an attached row, leaves one
    // subscription per stream.
    disposables.clear()
    disposables.add(delegate.selectedFiles
      .observeOn(AndroidSchedulers.mainThread())
      .subscribe {
        selectedTrack = it.value == entry?.source
        render()
      })
    disposables.add(delegate.downloadStates
      .onBackpressureLatest()
      .observeOn(AndroidSchedulers.mainThread())
      .subscribe {
        // The entry is read on arrival, since a recycled row may show another track by then
        if (it.url == entry?.source) {
          download = it
          render()
        }
      })
  }

  private fun onTap() {
    val track = entry ?: return
    val delegate = delegate ?: return
    // A non-null uri means the track can play now. Otherwise a tap starts a download, unless one
    // is already waiting or running, in which case the tap does nothing.
    val uri = delegate.audioProvider.uriOf(track)
    when {
      uri != null -> delegate.playerController.toggle(track.source, uri)
      isDownloading() -> Unit
      else -> delegate.audioProvider.download(track)
    }
  }

  /**
   * Only WAIT and RUNNING count as in progress; after FAILED or any other status, a tap downloads
   * again.
   */
  private fun isDownloading() = download?.status == DownloadInfo.Status.WAIT || download?.status == DownloadInfo.Status.RUNNING

  private fun render() {
    val track = entry ?: return
    // Asked again on every render, so the use button and label follow the provider's current
    // answer.
    val available = delegate?.audioProvider?.uriOf(track) != null
    isSelected = selectedTrack
    findViewById<View>(R.id.useTrack).visibility = if (selectedTrack && available) View.VISIBLE else View.GONE
    findViewById<ProgressBar>(R.id.trackProgress).apply {
      visibility = if (isDownloading()) View.VISIBLE else View.GONE
      progress = download?.progress ?: 0
    }
    findViewById<TextView>(R.id.trackState).apply {
      // Shown only while the track is neither playable nor downloading; it reads the failed text
      // after FAILED and the download prompt otherwise.
      visibility = if (available || isDownloading()) View.GONE else View.VISIBLE
      setText(if (download?.status == DownloadInfo.Status.FAILED) R.string.audio_download_failed else R.string.audio_download)
    }
  }
}
