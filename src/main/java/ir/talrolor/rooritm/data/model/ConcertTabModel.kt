/*
 * Groups the premium concerts and latest albums lists, each left null when the response lacks its
 * key.
 */
package ir.talrolor.rooritm.data.model

import com.google.gson.annotations.SerializedName

data class ConcertTabModel(
        @SerializedName("premium_concerts")
        val premiumConcerts: ArrayList<ConcertModel>? = null,

        @SerializedName("latest_albums")
        val latestAlbums: ArrayList<ConcertModel>? = null
)
