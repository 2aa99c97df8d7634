package com.lordevio.ui.edit.widget.fling

import androidx.recyclerview.widget.RecyclerView

/**
 * Tells its listener when a fling of the attached list has come to rest.
 */
class FlingDetector(private val listener: Listener) {

    interface Listener {
        fun onFlingEnd() = Unit
    }

    private var recyclerView: RecyclerView? = null
    private var flinging = false

    private val scrollListener = object : RecyclerView.OnScrollListener() {
        override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
            if (flinging && newState == RecyclerView.SCROLL_STATE_IDLE) {
                flinging = false
                listener.onFlingEnd()
            }
        }
    }

    fun attach(recyclerView: RecyclerView) {
        detach()
        this.recyclerView = recyclerView
        recyclerView.addOnScrollListener(scrollListener)
    }

    fun detach() {
        recyclerView?.removeOnScrollListener(scrollListener)
        recyclerView = null
        flinging = false
    }

    // Called from the list's fling listener when a fling starts.
    fun onFling() {
        flinging = true
    }
}
