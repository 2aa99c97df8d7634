package com.lordevio.ui.audio.library

import app.api.ApiClient
import com.huxq17.download.DownloadInfo
import com.lordevio.ui.audio.AudioProvider
import com.lordevio.ui.audio.library.entries.AudioCollection
import com.lordevio.ui.audio.library.entries.AudioTrack
import com.lordevio.ui.audio.player.AudioPlayerController
import com.lordevio.ui.audio.widget.AudioWidgetDelegate
import com.lordevio.ui.edit.widget.property.PropertyScroller.Optional
import io.reactivex.Flowable
import io.reactivex.Single

/**
 * The music library's data: the device's music, the app's collections from the content server,
 * and the shared state every list item reads.
 */
class AudioLibrary(
    private val api: ApiClient,
    override val audioProvider: AudioProvider,
    override val playerController: AudioPlayerController
) : AudioWidgetDelegate {

    override val selectedFiles: Flowable<Optional<String>> get() = playerController.selection()

    override val downloadStates: Flowable<DownloadInfo> get() = audioProvider.downloads()

    fun localTracks(): Single<List<AudioTrack>> = Single.fromCallable { audioProvider.loadLocal() }

    // Fails when the server cannot be reached, which the list shows as its error row
    fun remoteCollections(): Single<List<AudioCollection>> = Single.fromCallable { api.audioCollections() }
}
