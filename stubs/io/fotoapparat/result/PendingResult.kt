// Stand-in for the Fotoapparat camera library (io.fotoapparat): a result that arrives later.
// Here it is ready at once, so the callback runs on the calling thread.
package io.fotoapparat.result

class PendingResult<T>(private val value: T?) {

    fun whenAvailable(callback: (T?) -> Unit) {
        callback(value)
    }
}
