package com.lordevio.ui.edit.player

/**
 * Fans player events out to the views that follow playback.
 */
class PlayerEventDispatcher {

    interface Listener {
        fun onPlayerReady() = Unit
        fun onPlayerEnded() = Unit
        fun onProgressChanged(progress: Float) = Unit
        fun onProgress(progress: Float) = Unit
    }

    private val listeners = LinkedHashSet<Listener>()

    /**
     * The listeners themselves, for a caller that adds and removes its own.
     */
    fun listeners(): MutableSet<Listener> = listeners

    fun addListener(listener: Listener) {
        listeners.add(listener)
    }

    fun removeListener(listener: Listener) {
        listeners.remove(listener)
    }

    // Copies first, so a listener may remove itself while being called.
    fun dispatchReady() = listeners.toList().forEach { it.onPlayerReady() }

    fun dispatchEnded() = listeners.toList().forEach { it.onPlayerEnded() }

    fun dispatchProgress(progress: Float) = listeners.toList().forEach {
        it.onProgressChanged(progress)
        it.onProgress(progress)
    }
}
