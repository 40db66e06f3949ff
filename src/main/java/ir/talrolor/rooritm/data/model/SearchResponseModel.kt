/*
 * Gson-parsed search result with one list per category under the JSON keys shown; every list
 * defaults to null, so an absent category reads as null, not empty.
 */
package ir.talrolor.rooritm.data.model

import com.google.gson.annotations.SerializedName

data class SearchResponseModel(
    @SerializedName("artist")
    val artist: List<ArtistModel>? = null,

    @SerializedName("genre")
    val genre: List<GenreModel>? = null,

    @SerializedName("track")
    val track: List<GeneralTrackModel>? = null,

    @SerializedName("album")
    val album: List<GeneralTrackModel>? = null,

    @SerializedName("playlist")
    val playlist: List<PlaylistModel>? = null,

    @SerializedName("concert")
    val concert: List<ConcertModel>? = null,
)
