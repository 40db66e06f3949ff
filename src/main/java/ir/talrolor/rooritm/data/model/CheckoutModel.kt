/*
 * Holds a checkout invoice as Gson parses it from JSON, binding each property to its snake_case
 * key with @SerializedName and nesting its line items and transaction.
 */
package ir.talrolor.rooritm.data.model

import com.google.gson.annotations.SerializedName

data class CheckoutModel(
    @SerializedName("currency") val currency: String,
    @SerializedName("description") val description: String,
    @SerializedName("invoice_id") val invoiceId: String,
    @SerializedName("items") val items: List<Item>,
    @SerializedName("status") val status: String,
    @SerializedName("subtotal") val subtotal: Int,
    @SerializedName("template") val template: String,
    @SerializedName("transaction") val transaction: Transaction
)
