/*
 * Gson request body that sends an action string for one post_id.
 */
package ir.talrolor.rooritm.data.model

import com.google.gson.annotations.SerializedName

data class AddStatisticRequestModel(
    @SerializedName("action")
    val action: String,
    @SerializedName("post_id")
    val postId: Int
)
