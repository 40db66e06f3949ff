/*
 * Artist tab payload with the top and latest artist lists, either of which may be null.
 */
package ir.talrolor.rooritm.data.model

import com.google.gson.annotations.SerializedName

data class ArchiveArtistTabModel(
    @SerializedName("top_artists")
    val topArtists: List<ArtistModel>? = null,
    @SerializedName("latest_artists")
    val latestArtists: List<ArtistModel>? = null
)
