/*
 * The user's profile from the API: name, phone, avatar, an integer status, the current
 * subscription and wallets. UserPref stores it as Gson JSON. Every field defaults to null when it
 * is not given.
 */
package ir.talrolor.rooritm.data.model

import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class UserModel(
    @SerializedName("full_name") val fullName: String? = null,
    @SerializedName("phone_number") val phoneNumber: String? = null,
    @SerializedName("avatar") val avatar: String? = null,
    @SerializedName("status") val status: Int? = null,
    @SerializedName("subscription") val subscription: SubscriptionModel? = null,
    @SerializedName("wallets") val wallets: List<WalletModel>? = null
) : Serializable
