/*
 * Gson-mapped wallet record with a Long balance plus code, name and symbol strings, made
 * Serializable so Java serialization can write it whole.
 */
package ir.talrolor.rooritm.data.model

import com.google.gson.annotations.SerializedName

import java.io.Serializable

data class WalletModel(
    @SerializedName("balance") val balance: Long,
    @SerializedName("code") val code: String,
    @SerializedName("name") val name: String,
    @SerializedName("symbol") val symbol: String
) : Serializable
