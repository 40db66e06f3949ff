/*
 * Price data that Gson parses from currency and price keys and that can also be passed through
 * Android Parcels. writeToParcel and Creator.createFromParcel must handle the seven fields in the
 * same order, and CREATOR hands the Creator to the framework.
 */
package ir.talrolor.rooritm.data.model

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.SerializedName

data class Price(@SerializedName("currency_code") val currencyCode: String,
                 @SerializedName("currency_name") val currencyName: String,
                 @SerializedName("currency_symbol") val currencySymbol: String,
                 @SerializedName("regular_price") val regularPrice: Long,
                 @SerializedName("sale_price") val salePrice: Long,
                 @SerializedName("sale_price_valid_from") val salePriceValidFrom: String?,
                 @SerializedName("sale_price_valid_until") val salePriceValidUntil: String?):Parcelable{
    override fun describeContents(): Int {
        return 0
    }

    /**
     * Writes the fields in constructor order; the two sale date strings may be null, which
     * writeString accepts.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(currencyCode)
        dest.writeString(currencyName)
        dest.writeString(currencySymbol)
        dest.writeLong(regularPrice)
        dest.writeLong(salePrice)
        dest.writeString(salePriceValidFrom)
        dest.writeString(salePriceValidUntil)
    }

    class Creator: Parcelable.Creator<Price> {
        /**
         * Reads the fields back in writeToParcel's order; the first three strings are asserted
         * non-null with !!, so a null there throws NullPointerException, while the sale dates stay
         * nullable.
         */
        override fun createFromParcel(src: Parcel): Price {
            return Price(
                src.readString()!!,
                src.readString()!!,
                src.readString()!!,
                src.readLong(),
                src.readLong(),
                src.readString(),
                src.readString()
            )
        }

        override fun newArray(size: Int): Array<Price?> {
            return arrayOfNulls(size)
        }
    }

    companion object{
        @JvmField
        val CREATOR: Parcelable.Creator<Price> = Price.Creator()
    }
}
