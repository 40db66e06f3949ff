/*
 * Describes one concert as Gson parses it from JSON, with its artists, gallery, thumbnails, price
 * list, access flags and optional online viewing fields.
 */
package ir.talrolor.rooritm.data.model

import com.google.gson.annotations.SerializedName

import java.util.ArrayList

/**
 * isInOrder is the only var, so it can change after parsing. price, url and both online fields are
 * nullable, and the online ones default to null when the object is built in Kotlin.
 */
data class ConcertDetailsModel(
    @SerializedName("access_with_subscription") val accessWithSubscription: Boolean,
    @SerializedName("artists") val artists: ArrayList<ArtistModel>,
    @SerializedName("description") val description: String,
    @SerializedName("gallery") val gallery: ConcertGalleryModel,
    @SerializedName("id") val id: Int,
    @SerializedName("official_performing_date") val officialPerformingDate: String,
    @SerializedName("post_id") val postId: Int,
    @SerializedName("price") val price: ArrayList<Price>?,
    @SerializedName("thumbnails") val thumbnails: ArrayList<ThumbnailsModel>,
    @SerializedName("title") val title: String,
    @SerializedName("url") val url: String?,
    @SerializedName("has_access") val hasAccess: Boolean,
    @SerializedName("is_in_order") var isInOrder: Boolean,
    @SerializedName("online_url") val onlineUrl: String? = null,
    @SerializedName("online_date_time") val onlineDateTimeString: String? = null,
)
