/*
 * Slider entry parsed by Gson that can also be written to a Parcel. writeToParcel and the Parcel
 * constructor must write and read fields in the same order; CREATOR rebuilds items through that
 * constructor.
 */
package ir.talrolor.rooritm.data.model

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.SerializedName

data class SliderItem(
    @SerializedName("description")
    val description: String?,

    @SerializedName("image")
    val image: String,

    @SerializedName("order")
    val order: Int?,

    @SerializedName("post")
    val post: SliderPost?,

    @SerializedName("title")
    val title: String?,

    @SerializedName("type")
    var type: AdsType?,

    @SerializedName("url")
    val url: String
) : Parcelable {
    /**
     * Reads fields in write order; the !! on image, the type name and url throws if those strings
     * were written as null.
     */
    constructor(parcel: Parcel) : this(
        parcel.readString(),
        parcel.readString()!!,
        if (parcel.readInt() == 0)
            null
        else parcel.readInt(),
        if (parcel.readInt() == 0)
            null
        else SliderPost.CREATOR.createFromParcel(parcel),
        parcel.readString(),
        if (parcel.readInt() == 0) null else AdsType.valueOf(parcel.readString()!!),
        parcel.readString()!!
    ) {
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(description)
        parcel.writeString(image)
        // Flag 0 means null; flag 1 is followed by the value, so an order of 3 writes 1 then 3.
        if (order == null)
            parcel.writeInt(0)
        else {
            parcel.writeInt(1)
            parcel.writeInt(order)
        }
        if (post == null)
            parcel.writeInt(0)
        else {
            parcel.writeInt(1)
            post.writeToParcel(parcel, flags)
        }
        parcel.writeString(title)
        // Local copy because type is a var, which Kotlin will not smart-cast to non-null.
        val type = this.type
        if (type == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            // Stored by enum name, so renaming an AdsType constant breaks reading parcels written
            // before the rename.
            parcel.writeString(type.name)
        }
        parcel.writeString(url)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<SliderItem> {
        override fun createFromParcel(parcel: Parcel): SliderItem {
            return SliderItem(parcel)
        }

        override fun newArray(size: Int): Array<SliderItem?> {
            return arrayOfNulls(size)
        }
    }

}
