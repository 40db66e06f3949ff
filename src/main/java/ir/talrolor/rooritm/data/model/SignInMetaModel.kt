/*
 * Sign-in metadata; authType and phoneNumber default to null, while timeout defaults to 180 and is
 * mutable. Implements java.io.Serializable.
 */
package ir.talrolor.rooritm.data.model

import com.google.gson.annotations.SerializedName

import java.io.Serializable

data class SignInMetaModel(
        @SerializedName("auth_type")
        val authType: String? = null,

        @SerializedName("phone_number")
        val phoneNumber: String? = null,// sign in phone number, maybe null

        @SerializedName("timeout")
        var timeout: Int = 180
) : Serializable
