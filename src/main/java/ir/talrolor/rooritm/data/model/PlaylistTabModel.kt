/*
 * Two playlist lists that Gson parses from the JSON keys latest_playlists and top_playlists.
 */
package ir.talrolor.rooritm.data.model

import com.google.gson.annotations.SerializedName

data class PlaylistTabModel(
    @SerializedName("latest_playlists") val latestPlaylists: List<PlaylistModel>,
    @SerializedName("top_playlists") val topPlaylists: List<PlaylistModel>
)
