/*
 * Describes a named feature value with an optional order and a reset interval and period. Gson
 * builds it from JSON, and Android components pass it as a Parcelable. The Parcelable write and
 * the Creator read must handle the fields in the same sequence, with a flag int placed before the
 * nullable order.
 */
package ir.talrolor.rooritm.data.model

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.SerializedName

data class Feature(
    @SerializedName("description")
    val description: String?,
    @SerializedName("name")
    val name: String,
    @SerializedName("order")
    val order: Int?,
    @SerializedName("resettable_interval")
    val resettableInterval: String,
    @SerializedName("resettable_period")
    val resettablePeriod: Int,
    @SerializedName("value")
    val value: String
) : Parcelable {

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(description)
        parcel.writeString(name)
        // An order of 3 is written as 1 then 3, so the reader takes a second int only after a
        // nonzero flag.
        order?.let {
            parcel.writeInt(1)
            parcel.writeInt(it)
        } ?: parcel.writeInt(0)
        parcel.writeString(resettableInterval)
        parcel.writeInt(resettablePeriod)
        parcel.writeString(value)
    }

    override fun describeContents(): Int {
        return 0
    }

    class Creator : Parcelable.Creator<Feature> {
        override fun createFromParcel(parcel: Parcel): Feature {
            return Feature(
                parcel.readString(),
                parcel.readString()!!,
                // a zero flag marks a missing order; otherwise the value follows
                if (parcel.readInt() == 0) null else parcel.readInt(),
                parcel.readString()!!,
                parcel.readInt(),
                parcel.readString()!!
            )
        }

        override fun newArray(size: Int): Array<Feature?> {
            return arrayOfNulls(size)
        }
    }

    companion object {
        /**
         * JvmField exposes CREATOR as a static field, which the Android framework looks up to
         * rebuild instances.
         */
        @JvmField
        val CREATOR: Parcelable.Creator<Feature> = Creator()
    }
}
