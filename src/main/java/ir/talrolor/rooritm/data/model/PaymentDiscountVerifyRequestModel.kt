/*
 * Request body sending a discount code to check, under the JSON field code.
 */
package ir.talrolor.rooritm.data.model

import com.google.gson.annotations.SerializedName

data class PaymentDiscountVerifyRequestModel(@SerializedName("code") val code: String)
