/*
 * Gson shape of an error response: optional code, message and Data payload.
 */
package ir.talrolor.rooritm.global.extension

import com.google.gson.annotations.SerializedName

data class ErrorPriceModel(
    @SerializedName("code")
    val code: Int? = null,
    @SerializedName("data")
    val data: Data? = null,
    @SerializedName("message")
    val message: String? = null
)
