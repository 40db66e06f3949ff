/*
 * Holds one payment gateway entry, which Gson maps from the JSON keys default, description and
 * name.
 */
package ir.talrolor.rooritm.data.model

import com.google.gson.annotations.SerializedName

data class PaymentGatewayModel(
    @SerializedName("default") val default: Boolean,
    @SerializedName("description") val description: String,
    @SerializedName("name") val name: String
)
