/*
 * An order line from the API: title, artists, listening duration, price and an optional thumbnail,
 * passable as a Parcelable. Fields are written and read in the same six-step order.
 */
package ir.talrolor.rooritm.data.model

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

data class OrderModel(
    @SerializedName("id") val id: Int,
    @SerializedName("title") val title: String,
    @SerializedName("artists") val artists: String,
    @SerializedName("duration_to_listen") val durationToListen: String,
    @SerializedName("price") val price: Long,
    @SerializedName("thumbnail") val thumbnail: String?
) : Parcelable {

    /**
     * title, artists and durationToListen are read with !!, so only thumbnail may be null in the
     * parcel.
     */
    constructor(parcel: Parcel) : this(
        parcel.readInt(),
        parcel.readString()!!,
        parcel.readString()!!,
        parcel.readString()!!,
        parcel.readLong(),
        parcel.readString()
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(id)
        parcel.writeString(title)
        parcel.writeString(artists)
        parcel.writeString(durationToListen)
        // The Long price pairs with readLong; changing the type needs both sides changed.
        parcel.writeLong(price)
        parcel.writeString(thumbnail)
    }

    override fun describeContents(): Int = 0

    companion object CREATOR : Parcelable.Creator<OrderModel> {
        override fun createFromParcel(parcel: Parcel) = OrderModel(parcel)
        override fun newArray(size: Int) = arrayOfNulls<OrderModel>(size)
    }
}
