/*
 * An invoice from the API: its string id, a description and its transaction.
 */
package ir.talrolor.rooritm.data.model

import com.google.gson.annotations.SerializedName

data class InvoiceModel(
    @SerializedName("invoice_id") val invoiceId: String,
    @SerializedName("description") val description: String,
    @SerializedName("transaction") val transaction: Transaction
)
