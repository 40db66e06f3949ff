/*
 * Request body that pairs a playlist id with a track id; both fields are marked @Expose for Gson.
 */
package ir.talrolor.rooritm.data.model

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class PlaylistTrackDataRequestModel(
    @Expose @SerializedName("playlist_id") val playlistId: Int,
    @Expose @SerializedName("track_id") val trackId: Int
)
