// Stand-in for Firebase Cloud Messaging: topic subscriptions reach no server.
package com.google.firebase.messaging

class FirebaseMessaging private constructor() {
    fun subscribeToTopic(topic: String) {
    }

    companion object {
        private val instance = FirebaseMessaging()

        @JvmStatic
        fun getInstance(): FirebaseMessaging = instance
    }
}
