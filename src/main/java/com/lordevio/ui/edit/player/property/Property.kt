package com.lordevio.ui.edit.player.property

import android.os.Parcelable

/**
 * An effect placed on the timeline. start and end are fractions of the timeline, 0 to 1.
 */
abstract class Property<T> : Parcelable {
    abstract val id: Long
    abstract val value: T
    abstract var start: Float
    abstract var end: Float

    companion object {
        private var lastId = System.currentTimeMillis()

        // Ids only need to be unique within a run, so that copies of one property match.
        @Synchronized
        fun nextId(): Long = ++lastId
    }
}
