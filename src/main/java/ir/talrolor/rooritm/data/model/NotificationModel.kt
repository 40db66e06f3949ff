/*
 * A notification as the API sends it: id, title, body, date text, a NotificationType parsed from
 * the JSON field type, and a read flag.
 */
package ir.talrolor.rooritm.data.model

import com.google.gson.annotations.SerializedName
import ir.talrolor.rooritm.data.enums.NotificationType

data class NotificationModel(
    @SerializedName("id") val id: String,
    @SerializedName("title") val title: String,
    @SerializedName("body") val body: String,
    @SerializedName("date") val date: String,
    @SerializedName("type") val type: NotificationType,
    @SerializedName("is_read") val isRead: Boolean
)
