package com.lordevio.ui.audio.widget

import com.lordevio.ui.audio.AudioProvider
import com.lordevio.ui.edit.widget.property.PropertyScroller.Optional
import com.huxq17.download.DownloadInfo as c
import io.reactivex.Flowable as h_2
import com.lordevio.ui.audio.player.AudioPlayerController as b

/**
 * Shared state handed to every track and collection view the adapters create.
 */
interface AudioWidgetDelegate {

  val selectedFiles: h_2<Optional<String>>
  val downloadStates: h_2<c>
  val audioProvider: AudioProvider
  val playerController: b

}
