/*
 * Verification request whose pin goes out as the JSON field code, together with auth_type.
 */
package ir.talrolor.rooritm.data.model

import com.google.gson.annotations.SerializedName

data class VerifyRequestModel(
    @SerializedName("code") val pin: String,
    @SerializedName("auth_type") val authType: String
)
