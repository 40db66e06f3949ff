/*
 * Request body naming one notification topic in the JSON field topic.
 */
package ir.talrolor.rooritm.data.model

import com.google.gson.annotations.SerializedName

data class NotificationTopicRequestModel(@SerializedName("topic") val topic: String)
