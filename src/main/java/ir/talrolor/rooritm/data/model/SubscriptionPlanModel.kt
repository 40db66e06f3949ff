/*
 * Describes a subscription plan parsed by Gson, with its features and prices, and flattens it into
 * a Parcel so it can pass between Android components. writeToParcel and the Parcel constructor
 * must keep the same field order, since a Parcel holds no field names.
 */
package ir.talrolor.rooritm.data.model

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.SerializedName

data class SubscriptionPlanModel(
    @SerializedName("features")
    val features: List<Feature>,
    @SerializedName("id")
    val id: Int,
    @SerializedName("invoice_interval")
    val invoiceInterval: String,
    @SerializedName("invoice_period")
    val invoicePeriod: Int,
    @SerializedName("order")
    val order: Int?,
    @SerializedName("post_id")
    val postId: Int,
    @SerializedName("prices")
    val prices: List<Price>,
    @SerializedName("title")
    val title: String
) : Parcelable {
    /**
     * Each list is read as a count followed by that many items, built through the nested types'
     * creators.
     */
    constructor(parcel: Parcel) : this(
        List(parcel.readInt()) { Feature.CREATOR.createFromParcel(parcel) },
        parcel.readInt(),
        parcel.readString()!!,
        parcel.readInt(),
        if (parcel.readInt() == 0) null else parcel.readInt(),
        parcel.readInt(),
        List(parcel.readInt()) { Price.CREATOR.createFromParcel(parcel) },
        parcel.readString()!!
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(features.size)
        for (feature in features) {
            feature.writeToParcel(parcel, flags)
        }
        parcel.writeInt(id)
        parcel.writeString(invoiceInterval)
        parcel.writeInt(invoicePeriod)
        // A 0 or 1 flag comes before order so a null survives the round trip; for example order 3
        // writes 1 then 3, while null writes only 0.
        if (order == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(order)
        }
        parcel.writeInt(postId)
        parcel.writeInt(prices.size)
        for (price in prices) {
            price.writeToParcel(parcel, flags)
        }
        parcel.writeString(title)
    }

    override fun describeContents(): Int = 0

    companion object CREATOR : Parcelable.Creator<SubscriptionPlanModel> {
        override fun createFromParcel(parcel: Parcel) = SubscriptionPlanModel(parcel)
        override fun newArray(size: Int) = arrayOfNulls<SubscriptionPlanModel>(size)
    }
}
