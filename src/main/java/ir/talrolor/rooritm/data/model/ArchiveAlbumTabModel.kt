/*
 * Album tab payload holding the latest and top album lists, each null when the JSON omits it.
 */
package ir.talrolor.rooritm.data.model

import com.google.gson.annotations.SerializedName

data class ArchiveAlbumTabModel(
    @SerializedName("latest_albums")
    val latestAlbums: List<GeneralTrackModel>? = null,
    @SerializedName("top_albums")
    val topAlbums: List<GeneralTrackModel>? = null
)
