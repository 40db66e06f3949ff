// Stand-in for Firebase Cloud Messaging (not served by Maven Central): only the members Rooritm calls.
package com.google.firebase.messaging

import com.google.android.gms.tasks.Task
import java.util.UUID

/** Hands out one random token per install, kept in memory for the life of the process. */
class FirebaseMessaging private constructor() {

    val token: Task<String>
        get() = Task(installToken)

    companion object {
        private val installToken = UUID.randomUUID().toString()
        private val instance = FirebaseMessaging()

        @JvmStatic
        fun getInstance() = instance
    }
}
