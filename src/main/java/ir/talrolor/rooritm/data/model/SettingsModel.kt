/*
 * Bundles a notification list, a Settings object and the user from one JSON response, all typed
 * non-null.
 */
package ir.talrolor.rooritm.data.model

import com.google.gson.annotations.SerializedName

data class SettingsModel(

    @SerializedName("notifications")
    val notifications: ArrayList<NotificationModel>,

    @SerializedName("settings")
    val settings: Settings,

    @SerializedName("user")
    val user: UserModel
)
