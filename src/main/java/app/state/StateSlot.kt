package app.state

import java.io.File

/**
 * Process-wide slots for state that lives outside the Project: Stop holds the stop-motion frames
 * while they are shot.
 */
sealed class StateSlot<T> {

    object Stop : StateSlot<List<File>>()

    private val holder = Holder<T>()

    fun holder(): Holder<T> = holder

    class Holder<T> {
        @Volatile
        private var value: T? = null

        fun value(): T? = value

        fun set(value: T?) {
            this.value = value
        }
    }
}
