/*
 * Gson maps the latest_tracks and top_tracks JSON arrays into two nullable track lists.
 */
package ir.talrolor.rooritm.data.model

import com.google.gson.annotations.SerializedName

data class ArchiveMusicTabModel(
    @SerializedName("latest_tracks")
    val latestTracks: List<GeneralTrackModel>? = null,
    @SerializedName("top_tracks")
    val topTracks: List<GeneralTrackModel>? = null
)
