/*
 * Defines a recently played track that Room stores in the table recent_played_music_model and that
 * Gson also reads from JSON keys. Each row is identified by the id property, which Room holds in
 * the column uid, so two entries with the same id share one primary key.
 */
package ir.talrolor.rooritm.data.model

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey
import com.google.gson.annotations.SerializedName

/**
 * createAt has no JSON key and is stored in the column updated_at.
 */
@Entity(tableName = "recent_played_music_model")
data class RecentPlayedMusicModel(
    @SerializedName("access_with_subscription") var accessWithSubscription: Boolean = false,
    @SerializedName("artists") val artists: List<ArtistModel>? = null,
    @SerializedName("price") val price: List<Price>? = null,
    @PrimaryKey @ColumnInfo(name = "uid") @SerializedName("id") val id: Int,
    @SerializedName("post_id") val postId: Int,
    @SerializedName("title") val title: String? = null,
    @SerializedName("playlist_name") val playlistName: String? = null,
    @SerializedName("is_liked") var isLiked: Boolean,
    @SerializedName("added_to_playlist") var addedToPlaylist: Boolean = false,
    @SerializedName("playlist_id") var playlistId: Int?,
    @SerializedName("thumbnails") val thumbnails: List<ThumbnailsModel>? = null,
    @SerializedName("duration") val duration: String? = null,
    @SerializedName("url") var url: String? = null,
    @ColumnInfo(name = "updated_at") var createAt: Long? = null
)
