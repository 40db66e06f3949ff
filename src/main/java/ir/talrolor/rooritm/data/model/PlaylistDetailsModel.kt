/*
 * Playlist details that Gson parses, including the full track list; tracksCount and isLiked are
 * var, so they can be reassigned after parsing.
 */
package ir.talrolor.rooritm.data.model

import com.google.gson.annotations.SerializedName

data class PlaylistDetailsModel(
    @SerializedName("id") val id: Int,
    @SerializedName("thumbnail") val thumbnail: List<ThumbnailsModel>,
    @SerializedName("title") val title: String,
    @SerializedName("tracks") val tracks: ArrayList<GeneralTrackModel>,
    @SerializedName("tracks_count") var tracksCount: Int,
    @SerializedName("is_liked") var isLiked: Boolean
)
