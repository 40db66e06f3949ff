/*
 * Payment request for one transaction id; Gson without serializeNulls leaves a null gateway or
 * discount code out of the JSON.
 */
package ir.talrolor.rooritm.data.model

import com.google.gson.annotations.SerializedName

data class PayRequestModel(
    @SerializedName("transaction_id") val transactionId: String,
    @SerializedName("gateway") val gateway: String? = null,
    @SerializedName("discount_code") val discountCode: String? = null
)
