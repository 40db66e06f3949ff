/*
 * Carries an artist's details as Gson reads them from JSON: name, counts, follow state,
 * thumbnails, and album and track lists that both use GeneralTrackModel.
 */
package ir.talrolor.rooritm.data.model

import com.google.gson.annotations.SerializedName

/**
 * isFollowed is the only var, so it can change after parsing; it and postId are the only fields
 * with no default value.
 */
data class ArtistDetailsModel(

    @SerializedName("albums")
    val albums: List<GeneralTrackModel>? = null,

    @SerializedName("artistic_direction")
    val artisticDirection: String? = null,

    @SerializedName("is_followed")
    var isFollowed: Boolean,

    @SerializedName("followers_count")
    val followersCount: Int? = null,

    @SerializedName("tracks_count")
    val tracksCount: Int? = null,

    @SerializedName("name")
    val name: String? = null,

    @SerializedName("id")
    val id: Int? = null,

    @SerializedName("post_id")
    val postId: Int,

    @SerializedName("albums_count")
    val albumsCount: Int? = null,

    @SerializedName("thumbnails")
    val thumbnails: List<ThumbnailsModel?>? = null,

    @SerializedName("tracks")
    val tracks: List<GeneralTrackModel?>? = null,
)
