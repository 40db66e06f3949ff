/*
 * Represents one track as the API sends it, stores it as a Room row in general_track_model keyed
 * by the server id in column uid, and passes it between components as a Parcelable. The parcel
 * constructor and writeToParcel must handle all thirteen fields in the same order with the same
 * encodings. A field added to one needs the same position in the other, or every later value is
 * read shifted.
 */
package ir.talrolor.rooritm.data.model

import android.os.Parcel
import android.os.Parcelable
import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey
import com.google.gson.annotations.SerializedName

@Entity(tableName = "general_track_model")
data class GeneralTrackModel(
    @PrimaryKey @ColumnInfo(name = "uid") @SerializedName("id") val id: Int,
    @SerializedName("post_id") val postId: Int,
    @SerializedName("title") val title: String? = null,
    @SerializedName("artists") val artists: List<ArtistModel>? = null,
    @SerializedName("thumbnails") val thumbnails: List<ThumbnailsModel>? = null,
    @SerializedName("price") val price: List<Price>? = null,
    @SerializedName("access_with_subscription") var accessWithSubscription: Boolean = false,
    @SerializedName("is_liked") var isLiked: Boolean = false,
    @SerializedName("url") var url: String? = null,
    @SerializedName("duration") val duration: String? = null,
    @SerializedName("playlist_name") val playlistName: String? = null,
    @SerializedName("playlist_id") var playlistId: Int? = null,
    @SerializedName("added_to_playlist") var addedToPlaylist: Boolean = false
) : PlayerInfoModel(), Parcelable {

    /**
     * Reads fields back in writeToParcel's order. createTypedArrayList returns null where
     * writeTypedList wrote a null list, so the nullable lists survive.
     */
    constructor(parcel: Parcel) : this(
        parcel.readInt(),
        parcel.readInt(),
        parcel.readString(),
        parcel.createTypedArrayList(ArtistModel.CREATOR),
        parcel.createTypedArrayList(ThumbnailsModel.CREATOR),
        parcel.createTypedArrayList(Price.Creator()),
        parcel.readInt() == 1,
        parcel.readInt() == 1,
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readValue(Int::class.java.classLoader) as Int?,
        parcel.readInt() == 1
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(id)
        parcel.writeInt(postId)
        parcel.writeString(title)
        parcel.writeTypedList(artists)
        parcel.writeTypedList(thumbnails)
        parcel.writeTypedList(price)
        // Booleans travel as ints, 1 for true and 0 for false, and are read back by comparing with
        // 1.
        parcel.writeInt(if (accessWithSubscription) 1 else 0)
        parcel.writeInt(if (isLiked) 1 else 0)
        parcel.writeString(url)
        parcel.writeString(duration)
        parcel.writeString(playlistName)
        // writeValue records a type tag, so a null playlistId comes back as null through readValue
        // and the Int? cast, and 7 comes back as 7.
        parcel.writeValue(playlistId)
        parcel.writeInt(if (addedToPlaylist) 1 else 0)
    }

    /**
     * 0 means the parcel carries no file descriptors.
     */
    override fun describeContents(): Int = 0

    /**
     * Android looks up the Parcelable creator by the name CREATOR, so the companion needs that
     * name.
     */
    companion object CREATOR : Parcelable.Creator<GeneralTrackModel> {
        override fun createFromParcel(parcel: Parcel) = GeneralTrackModel(parcel)
        override fun newArray(size: Int) = arrayOfNulls<GeneralTrackModel>(size)
    }
}
