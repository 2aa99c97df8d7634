package com.lordevio.ui.audio.player

import android.content.Context
import android.media.MediaPlayer
import android.net.Uri
import com.lordevio.ui.edit.widget.property.PropertyScroller.Optional
import io.reactivex.Flowable
import io.reactivex.processors.BehaviorProcessor

/**
 * Plays one track of the music library at a time and tells the list which one is selected.
 */
class AudioPlayerController(private val context: Context) {

    // The key of the selected track, NONE when nothing is selected
    private val selection = BehaviorProcessor.createDefault(Optional(NONE))
    private var player: MediaPlayer? = null

    fun selection(): Flowable<Optional<String>> = selection

    fun selected(): String = selection.value?.value ?: NONE

    /**
     * A tap on the selected track stops it; a tap on another one plays that one instead.
     */
    fun toggle(key: String, uri: Uri) {
        if (selected() == key) stop() else play(key, uri)
    }

    fun play(key: String, uri: Uri) {
        stop()
        selection.onNext(Optional(key))
        player = MediaPlayer().apply {
            setOnPreparedListener { it.start() }
            // A file that cannot be played stays selected, so it can still be picked
            setOnErrorListener { _, _, _ -> true }
            try {
                setDataSource(context, uri)
                prepareAsync()
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    fun stop() {
        player?.release()
        player = null
        if (selected() != NONE) selection.onNext(Optional(NONE))
    }

    companion object {
        const val NONE = ""
    }
}
