/*
 * Wraps a concert's gallery items for Gson and makes the list Parcelable by writing a count, then
 * each item.
 */
package ir.talrolor.rooritm.data.model

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.SerializedName

import java.util.ArrayList

data class ConcertGalleryModel(
    @SerializedName("items") val items: ArrayList<ConcertGalleryItemModel>
) : Parcelable {
    /**
     * Reads the count first, sizes the list to it, then rebuilds that many items from the same
     * parcel, so a count of 3 makes three createFromParcel calls.
     */
    constructor(parcel: Parcel) : this(
        parcel.readInt().run {
            val arrayList = ArrayList<ConcertGalleryItemModel>(this)
            for (item in 0 until this) {
                arrayList.add(ConcertGalleryItemModel.createFromParcel(parcel))
            }
            arrayList
        }
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // The size must come before the items because the constructor reads it to know how many to
        // read back; an empty list writes only 0.
        parcel.writeInt(items.size)
        items.forEach { itemModel ->
            itemModel.writeToParcel(parcel, flags)
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<ConcertGalleryModel> {
        override fun createFromParcel(parcel: Parcel): ConcertGalleryModel {
            return ConcertGalleryModel(parcel)
        }

        override fun newArray(size: Int): Array<ConcertGalleryModel?> {
            return arrayOfNulls(size)
        }
    }
}
