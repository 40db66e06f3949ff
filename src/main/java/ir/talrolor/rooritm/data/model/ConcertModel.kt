/*
 * Holds one concert as Gson reads it from JSON, with each property bound to the snake_case key in
 * its annotation. The price and artists lists may be null.
 */
package ir.talrolor.rooritm.data.model

import com.google.gson.annotations.SerializedName

data class ConcertModel(
        @SerializedName("access_with_subscription")
        val accessWithSubscription: Boolean,

        @SerializedName("id")
        val id: Int,

        @SerializedName("post_id")
        val postId: Int,

        @SerializedName("price")
        val price: ArrayList<Price>?,

        @SerializedName("thumbnails")
        val thumbnails: ArrayList<ThumbnailsModel>,

        @SerializedName("title")
        val title: String,

        @SerializedName("artists")
        val artists: List<ArtistModel>? = null
)
