/*
 * Keeps a scroll offset clamped to 0..maxPosition, plus the current property, and pushes each
 * change to a BehaviorSubject so late subscribers still get the latest value.
 */
package com.lordevio.ui.edit.widget.property

import com.lordevio.ui.edit.player.property.Property
import io.reactivex.subjects.BehaviorSubject
import kotlin.math.max
import kotlin.math.min

class PropertyScroller(val maxPosition: Int) {
    val positionSubject = BehaviorSubject.createDefault(0)
    /**
     * Wrapped in Optional because RxJava 2 subjects reject null items.
     */
    val propertySubject = BehaviorSubject.createDefault(Optional<Property<*>?>(null))

    var position: Int = 0
        private set
    /**
     * Every assignment emits, even when the value is unchanged.
     */
    var currentProperty: Property<*>? = null
        set(value) {
            field = value
            propertySubject.onNext(Optional(value))
        }

    /**
     * How far the timeline is scrolled, in px.
     */
    fun count(): Int = position

    /**
     * Returns the shift actually applied: at position 990 with maxPosition 1000, scrollBy(50)
     * moves to 1000 and returns 10.
     */
    fun scrollBy(deltaXPx: Int): Int {
        val oldPosition = position
        position = min(max(deltaXPx + oldPosition, 0), maxPosition)
        positionSubject.onNext(position)

        return position - oldPosition
    }

    data class Optional<T>(val value: T)
}
