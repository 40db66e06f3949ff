/*
 * Playlist summary that Gson parses, with a thumbnail list and post id but no tracks; only isLiked
 * can be reassigned.
 */
package ir.talrolor.rooritm.data.model

import com.google.gson.annotations.SerializedName

data class PlaylistModel(
    @SerializedName("id") val id: Int,
    @SerializedName("thumbnail") val thumbnail: List<ThumbnailsModel>,
    @SerializedName("title") val title: String,
    @SerializedName("tracks_count") val tracksCount: Int,
    @SerializedName("post_id") val postId: Int,
    @SerializedName("is_liked") var isLiked:Boolean
)
