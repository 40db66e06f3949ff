/*
 * A track parsed by Gson from JSON: an id, optional title and name, and optional thumbnails.
 */
package ir.talrolor.rooritm.data.model

import com.google.gson.annotations.SerializedName

data class TrackModel(
    @SerializedName("title")
    val title: String?,
    @SerializedName("name")
    val name: String?,
    @SerializedName("id")
    val id: Int,
    @SerializedName("thumbnails")
    val thumbnails: List<ThumbnailsModel>? = null,
)
