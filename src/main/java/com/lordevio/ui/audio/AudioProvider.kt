package com.lordevio.ui.audio

import android.content.Context
import android.net.Uri
import android.provider.MediaStore
import com.huxq17.download.DownloadInfo
import com.huxq17.download.Pump
import com.lordevio.ui.audio.library.entries.AudioTrack
import io.reactivex.Flowable
import io.reactivex.processors.PublishProcessor
import java.io.File

/**
 * Where a track's sound comes from: the device's media store for the user's music, a cached
 * download for the app's collections.
 */
class AudioProvider(private val context: Context) {

    private val downloads = PublishProcessor.create<DownloadInfo>()

    init {
        // Lives as long as the graph, so the subscription is never dropped
        Pump.subscribe { downloads.onNext(it) }
    }

    fun downloads(): Flowable<DownloadInfo> = downloads

    /**
     * Music files only (no ringtones or recordings), with the file path, which the editor reads
     * as a file Uri. Needs the storage permission.
     */
    fun loadLocal(): List<AudioTrack> {
        val projection = arrayOf(
            MediaStore.Audio.Media.TITLE,
            MediaStore.Audio.Media.ARTIST,
            MediaStore.Audio.Media.DURATION,
            MediaStore.Audio.Media.DATA
        )
        val tracks = mutableListOf<AudioTrack>()
        context.contentResolver.query(
            MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
            projection,
            "${MediaStore.Audio.Media.IS_MUSIC} != 0",
            null,
            "${MediaStore.Audio.Media.TITLE} ASC"
        )?.use { cursor ->
            while (cursor.moveToNext()) {
                val path = cursor.getString(3) ?: continue
                tracks.add(AudioTrack(cursor.getString(0) ?: File(path).name, cursor.getString(1), cursor.getLong(2), path, true))
            }
        }
        return tracks
    }

    // One cache file per address, keeping the address's extension for the decoders
    fun fileOf(track: AudioTrack): File {
        val extension = track.source.substringAfterLast('/').substringAfterLast('.', "mp3")
        return File(File(context.cacheDir, "audio"), "${Integer.toHexString(track.source.hashCode())}.$extension")
    }

    /**
     * A file Uri the player and the editor can open, or null while a remote track is not
     * downloaded.
     */
    fun uriOf(track: AudioTrack): Uri? = when {
        track.isUser -> Uri.fromFile(File(track.source))
        fileOf(track).exists() -> Uri.fromFile(fileOf(track))
        else -> null
    }

    fun download(track: AudioTrack) = Pump.download(track.source, fileOf(track).path)
}
