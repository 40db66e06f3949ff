/*
 * Request body that carries only the post id, serialized under post_id.
 */
package ir.talrolor.rooritm.data.model

import com.google.gson.annotations.SerializedName

data class PurchaseItemRequest(
    @SerializedName("post_id")
    val postId: Int
)
