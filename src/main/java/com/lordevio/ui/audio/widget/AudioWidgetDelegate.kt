/*
 * Gives the audio row views their shared inputs: a stream of selected entries wrapped in Optional,
 * a stream of download events, the audio provider and the player controller.
 */
package com.lordevio.ui.audio.widget

import com.lordevio.ui.audio.AudioProvider
import com.lordevio.ui.edit.widget.property.PropertyScroller.Optional
import com.huxq17.download.DownloadInfo
import io.reactivex.Flowable
import com.lordevio.ui.audio.player.AudioPlayerController

interface AudioWidgetDelegate {

  val selectedFiles: Flowable<Optional<String>>
  val downloadStates: Flowable<DownloadInfo>
  val audioProvider: AudioProvider
  val playerController: AudioPlayerController

}
