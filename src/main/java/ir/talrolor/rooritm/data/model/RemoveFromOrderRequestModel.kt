/*
 * Request body that names the post to remove, sent as post_id.
 */
package ir.talrolor.rooritm.data.model

import com.google.gson.annotations.SerializedName

data class RemoveFromOrderRequestModel(
    @SerializedName("post_id")
    val postId: Int
)
