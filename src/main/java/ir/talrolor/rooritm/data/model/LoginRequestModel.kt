/*
 * Login request body; Gson writes the snake_case keys, and authType defaults to "0".
 */
package ir.talrolor.rooritm.data.model

import com.google.gson.annotations.SerializedName

data class LoginRequestModel(
    @SerializedName("phone_number") val phoneNumber: String,
    @SerializedName("password") val password: String,
    @SerializedName("auth_type") var authType: String = "0"
)
