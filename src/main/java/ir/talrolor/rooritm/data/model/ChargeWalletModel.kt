/*
 * Holds a wallet charge result mapped from JSON: amount, currency, status, transaction id and
 * type, all declared non-nullable.
 */
package ir.talrolor.rooritm.data.model

import com.google.gson.annotations.SerializedName

data class ChargeWalletModel(
    @SerializedName("amount")
    val amount: Int,
    @SerializedName("currency")
    val currency: String,
    @SerializedName("status")
    val status: String,
    @SerializedName("transaction_id")
    val transactionId: String,
    @SerializedName("type")
    val type: String
)
