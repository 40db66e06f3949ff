/*
 * Represents an artist that Gson reads from JSON and that can also travel through an Android
 * Parcel. writeToParcel and the Parcel constructor must stay in step, writing and reading name,
 * id, postId and then the thumbnails list in the same order.
 */
package ir.talrolor.rooritm.data.model

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.SerializedName

data class ArtistModel(

    @SerializedName("name")
    val name: String?,

    @SerializedName("id")
    val id: Int,

    @SerializedName("post_id")
    val postId: Int,

    @SerializedName("thumbnails")
    val thumbnails: List<ThumbnailsModel?>? = null
) : Parcelable {
    /**
     * Reads in exactly the order writeToParcel writes, so any mismatch would shift every later
     * read.
     */
    constructor(parcel: Parcel) : this(
        parcel.readString(),
        parcel.readInt(),
        parcel.readInt(),
        // Presence flag, then size, then a null flag before each element
        if (parcel.readInt() != 0) {
            List(parcel.readInt()) {
                // A zero flag restores a null entry, so null thumbnails keep their place in the
                // list.
                if (parcel.readInt() == 0) null else ThumbnailsModel.CREATOR.createFromParcel(parcel)
            }
        } else {
            null
        }
    ) {
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(name)
        parcel.writeInt(id)
        parcel.writeInt(postId)
        val thumbnails = this.thumbnails
        if (thumbnails == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            // The size goes out before the elements so the reader can build a list of that exact
            // length.
            parcel.writeInt(thumbnails.size)
            for (model in thumbnails) {
                if (model == null) {
                    parcel.writeInt(0)
                } else {
                    parcel.writeInt(1)
                    model.writeToParcel(parcel, flags)
                }
            }
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<ArtistModel> {
        override fun createFromParcel(parcel: Parcel): ArtistModel {
            return ArtistModel(parcel)
        }

        override fun newArray(size: Int): Array<ArtistModel?> {
            return arrayOfNulls(size)
        }
    }
}
