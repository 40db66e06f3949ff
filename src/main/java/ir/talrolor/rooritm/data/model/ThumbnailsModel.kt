/*
 * Holds one thumbnail's size and url, all optional, for Gson parsing and Parcel transfer;
 * writeToParcel and the Parcel constructor share one field order.
 */
package ir.talrolor.rooritm.data.model

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.SerializedName

data class ThumbnailsModel(
    @SerializedName("width")
    val width: Int? = null,
    @SerializedName("url")
    val url: String? = null,
    @SerializedName("height")
    val height: Int? = null,
) : Parcelable {
    /**
     * Each size is preceded by a presence flag: 0 means null and nothing follows, 1 means the int
     * comes next.
     */
    constructor(parcel: Parcel) : this(
        if (parcel.readInt() == 0) null else parcel.readInt(),
        parcel.readString(),
        if (parcel.readInt() == 0) null else parcel.readInt()
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        if (width == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(width)
        }
        // writeString accepts null, so url needs no flag and readString returns the null back.
        parcel.writeString(url)
        if (height == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(height)
        }
    }

    override fun describeContents(): Int = 0

    companion object CREATOR : Parcelable.Creator<ThumbnailsModel> {
        override fun createFromParcel(parcel: Parcel) = ThumbnailsModel(parcel)
        override fun newArray(size: Int) = arrayOfNulls<ThumbnailsModel>(size)
    }
}
