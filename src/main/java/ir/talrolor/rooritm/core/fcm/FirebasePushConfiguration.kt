/*
 * Asks Firebase Messaging for this device's token and passes it on only when the task succeeds.
 */
package ir.talrolor.rooritm.core.fcm

import com.google.firebase.messaging.FirebaseMessaging

object FirebasePushConfiguration {

    fun requestForFcmToken(callback: (String) -> Unit) {
        FirebaseMessaging.getInstance().token.addOnCompleteListener { task ->
            if (task.isSuccessful) callback(task.result ?: "")
        }
    }
}
