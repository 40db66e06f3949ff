/*
 * Gson request body naming a post_id and the qty to add.
 */
package ir.talrolor.rooritm.data.model

import com.google.gson.annotations.SerializedName

data class AddToOrderRequestModel(
    @SerializedName("post_id")
    val postId: Int,
    @SerializedName("qty")
    val qty: Int
)
