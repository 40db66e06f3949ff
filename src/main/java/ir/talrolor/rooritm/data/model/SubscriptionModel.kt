/*
 * A subscription as the API sends it: title, days left, total days, and start and end dates as
 * text. It is Serializable so it can be part of the Serializable UserModel.
 */
package ir.talrolor.rooritm.data.model

import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class SubscriptionModel(
    @SerializedName("title") val title: String,
    @SerializedName("remaining_days") val remainingDays: Int,
    @SerializedName("number_of_days") val numberOfDays: Int,
    @SerializedName("starts_at") val startsAt: String,
    @SerializedName("ends_at") val endsAt: String
) : Serializable
