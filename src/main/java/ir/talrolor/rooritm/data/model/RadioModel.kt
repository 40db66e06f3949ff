/*
 * Describes one radio entry that Gson parses from JSON.
 */
package ir.talrolor.rooritm.data.model

import com.google.gson.annotations.SerializedName

/**
 * Gson sets type to null when the JSON string matches no RadioType constant.
 */
data class RadioModel(
    @SerializedName("thumbnail")
    val thumbnail: String? = null,
    @SerializedName("post_id")
    val postId: Int,
    @SerializedName("artists")
    val artists: List<String>? = null,
    @SerializedName("id")
    val id: Int,
    @SerializedName("type")
    val type: RadioType?,
    @SerializedName("title")
    val title: String? = null
)
