/*
 * Answer to a discount check, holding an integer from the JSON field discount.
 */
package ir.talrolor.rooritm.data.model

import com.google.gson.annotations.SerializedName

data class PaymentDiscountVerifyModel(@SerializedName("discount") val discount: Int)
