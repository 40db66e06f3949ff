/*
 * Gson model for the optional list of strings under "units".
 */
package ir.talrolor.rooritm.global.extension

import com.google.gson.annotations.SerializedName

data class Data(
    @SerializedName("units")
    val units: List<String>? = null
)
