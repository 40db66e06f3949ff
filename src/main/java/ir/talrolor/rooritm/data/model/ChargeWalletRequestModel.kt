/*
 * Pairs a currency, defaulting to IRR, with a Long amount; Gson's Expose marks both fields.
 */
package ir.talrolor.rooritm.data.model

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class ChargeWalletRequestModel(
    @Expose
    @SerializedName("currency")
    var currency: String = "IRR",
    @Expose
    @SerializedName("amount")
    var amount: Long
)
