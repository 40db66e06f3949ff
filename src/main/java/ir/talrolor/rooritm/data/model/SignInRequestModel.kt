/*
 * Sign-in request body; only phoneNumber has no default, so callers must supply it, while
 * phoneCode and authType fall back to defaults.
 */
package ir.talrolor.rooritm.data.model

import com.google.gson.annotations.SerializedName

data class SignInRequestModel(
        @SerializedName("phone_code")
        val phoneCode: String = "+98",

        @SerializedName("phone_number")
        var phoneNumber: String,

        @SerializedName("auth_type")
        var authType: String = "0"
)
