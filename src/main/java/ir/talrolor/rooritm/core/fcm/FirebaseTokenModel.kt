/*
 * Request body carrying a push token under the JSON field fcm_token.
 */
package ir.talrolor.rooritm.core.fcm

import com.google.gson.annotations.SerializedName

data class FirebaseTokenModel(@SerializedName("fcm_token") val token: String)
