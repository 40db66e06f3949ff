/*
 * Album detail parsed from JSON by Gson, with access flags, artists, prices, thumbnails and the
 * album's track list.
 */
package ir.talrolor.rooritm.data.model

import com.google.gson.annotations.SerializedName

/**
 * The four Boolean flags are var, so callers can change like, order and access state in place
 * after parsing. postId is required, while id, title and every list may be null.
 */
data class AlbumDetailModel(
    @SerializedName("access_with_subscription")
    var accessWithSubscription: Boolean = false,
    @SerializedName("artists")
    val artists: List<ArtistNameModel>? = null,
    @SerializedName("price")
    val price: List<Price>? = null,
    @SerializedName("is_liked")
    var isLiked: Boolean,
    @SerializedName("is_in_order")
    var isInOrder: Boolean,
    @SerializedName("has_access")
    var hasAccess: Boolean,
    @SerializedName("id")
    val id: Int? = null,
    @SerializedName("post_id")
    val postId: Int,
    @SerializedName("title")
    val title: String? = null,
    @SerializedName("thumbnails")
    val thumbnails: List<ThumbnailsModel>? = null,
    @SerializedName("tracks")
    val tracks: ArrayList<GeneralTrackModel>? = null
)
