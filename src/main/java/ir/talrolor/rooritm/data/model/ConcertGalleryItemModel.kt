/*
 * Carries one gallery media entry, its MIME type and URL, which Gson fills from JSON and which can
 * travel between Android components as a Parcelable.
 */
package ir.talrolor.rooritm.data.model

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.SerializedName

data class ConcertGalleryItemModel(
    @SerializedName("mime_type") val mimeType: String,
    @SerializedName("url") val url: String
) : Parcelable {
    /**
     * Reads the two strings in the order writeToParcel writes them; a null string read here throws
     * at the !!.
     */
    constructor(parcel: Parcel) : this(
        parcel.readString()!!,
        parcel.readString()!!
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(mimeType)
        parcel.writeString(url)
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Naming the companion CREATOR gives the static CREATOR field that Android's Parcelable
     * requires.
     */
    companion object CREATOR : Parcelable.Creator<ConcertGalleryItemModel> {
        override fun createFromParcel(parcel: Parcel): ConcertGalleryItemModel {
            return ConcertGalleryItemModel(parcel)
        }

        override fun newArray(size: Int): Array<ConcertGalleryItemModel?> {
            return arrayOfNulls(size)
        }
    }
}
