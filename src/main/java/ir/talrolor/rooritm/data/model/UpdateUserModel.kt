/*
 * Profile update request: Gson omits a null name or password from the JSON, and auth_type defaults
 * to "0".
 */
package ir.talrolor.rooritm.data.model

import com.google.gson.annotations.SerializedName

data class UpdateUserModel(
    @SerializedName("full_name") val fullName: String? = null,
    @SerializedName("password") val password: String? = null,
    @SerializedName("auth_type") var authType: String = "0"
)
