// Stand-in for Play services' Task (not served here): a task that is already complete, as the
// Firebase stand-ins return them.
package com.google.android.gms.tasks

fun interface OnSuccessListener<T> {
    fun onSuccess(result: T)
}

fun interface OnFailureListener {
    fun onFailure(e: Exception)
}

class Task<T> private constructor(private val result: T?, private val error: Exception?) {

    fun addOnSuccessListener(listener: OnSuccessListener<T>): Task<T> {
        @Suppress("UNCHECKED_CAST")
        if (error == null) listener.onSuccess(result as T)
        return this
    }

    fun addOnFailureListener(listener: OnFailureListener): Task<T> {
        if (error != null) listener.onFailure(error)
        return this
    }

    companion object {
        fun <T> forResult(result: T): Task<T> = Task(result, null)
        fun <T> forError(error: Exception): Task<T> = Task(null, error)
    }
}
