/*
 * Parcelable title, price and discount; writeToParcel writes a string, a long and a long, and
 * Creator reads them back in that same order.
 */
package ir.talrolor.rooritm.data.model

import android.os.Parcel
import android.os.Parcelable

data class ProductModel(val title:String,val price:Long,val discount:Long):Parcelable{
    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(title);       dest.writeLong(price);       dest.writeLong(discount)
    }

    class Creator: Parcelable.Creator<ProductModel> {
        /**
         * The title is asserted non-null with !!, so a parcel that holds a null title throws here.
         */
        override fun createFromParcel(src: Parcel): ProductModel {
            return ProductModel(
                src.readString()!!,
                src.readLong(),
                src.readLong()
            )
        }

        override fun newArray(size: Int): Array<ProductModel?> {
            return arrayOfNulls(size)
        }
    }
    companion object{
        @JvmField
        val CREATOR: Parcelable.Creator<ProductModel> = Creator()
    }
}
