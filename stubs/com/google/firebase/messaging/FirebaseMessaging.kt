// Stand-in for Firebase Cloud Messaging (not served here): topic subscriptions are kept in memory,
// no server is reached.
package com.google.firebase.messaging

import com.google.android.gms.tasks.Task

class FirebaseMessaging private constructor() {
    val topics = linkedSetOf<String>()

    fun subscribeToTopic(topic: String): Task<Void?> {
        topics.add(topic)
        return Task.forResult(null)
    }

    fun unsubscribeFromTopic(topic: String): Task<Void?> {
        topics.remove(topic)
        return Task.forResult(null)
    }

    companion object {
        private val instance = FirebaseMessaging()

        @JvmStatic
        fun getInstance(): FirebaseMessaging = instance
    }
}
