/*
 * Request body carrying a list of notification id strings under the JSON key "ids".
 */
package ir.talrolor.rooritm.data.model

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class SeenNotificationRequestModel(
        @Expose
        @SerializedName("ids")
        var ids: ArrayList<String>
)
