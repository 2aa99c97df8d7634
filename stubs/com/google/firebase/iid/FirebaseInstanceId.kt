// Stand-in for Firebase Instance ID (not served here): no server hands out tokens, so asking for
// one fails.
package com.google.firebase.iid

import com.google.android.gms.tasks.Task

interface InstanceIdResult {
    val token: String
}

class FirebaseInstanceId private constructor() {
    val instanceId: Task<InstanceIdResult>
        get() = Task.forError(IllegalStateException("no Firebase server here"))

    companion object {
        private val instance = FirebaseInstanceId()

        @JvmStatic
        fun getInstance(): FirebaseInstanceId = instance
    }
}
