/*
 * Carries a post id and its InternalAdType, parsed by Gson and passed between Android components
 * as a Parcel.
 */
package ir.talrolor.rooritm.data.model

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.SerializedName

data class SliderPost(
    @SerializedName("id")
    val id: Int,
    @SerializedName("type")
    val type: InternalAdType
) : Parcelable {
    /**
     * Reads in writeToParcel's order; the type comes back from its enum name, and a null or
     * unknown name throws.
     */
    constructor(parcel: Parcel) : this(
        parcel.readInt(),
        enumValueOf(parcel.readString()!!)
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(id)
        parcel.writeString(type.name)
    }

    override fun describeContents(): Int = 0

    companion object CREATOR : Parcelable.Creator<SliderPost> {
        override fun createFromParcel(parcel: Parcel) = SliderPost(parcel)
        override fun newArray(size: Int) = arrayOfNulls<SliderPost>(size)
    }
}
