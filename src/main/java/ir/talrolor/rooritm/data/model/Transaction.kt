/*
 * One payment record parsed by Gson from JSON; the amount is read with its currency, and the paid
 * date and time may be null.
 */
package ir.talrolor.rooritm.data.model

import com.google.gson.annotations.SerializedName

data class Transaction(
    @SerializedName("amount")
    val amount: Int,
    @SerializedName("currency")
    val currency: String,
    @SerializedName("paid_date")
    val paidDate: String?,
    @SerializedName("paid_time")
    val paidTime: String?,
    @SerializedName("status")
    val status: String,
    @SerializedName("transaction_id")
    val transactionId: String,
    @SerializedName("type")
    val type: String
)
