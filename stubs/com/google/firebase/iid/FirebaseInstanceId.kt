// Stand-in for Firebase instance ids: the token is a random id generated once per process.
package com.google.firebase.iid

import java.util.UUID

class FirebaseInstanceId private constructor() {
    val token: String? = UUID.randomUUID().toString()

    companion object {
        private val instance = FirebaseInstanceId()

        @JvmStatic
        fun getInstance(): FirebaseInstanceId = instance
    }
}
