/*
 * Gson reads the JSON strings external or internal into these constants, and value holds the same
 * string.
 */
package ir.talrolor.rooritm.data.model

import com.google.gson.annotations.SerializedName

enum class AdsType(val value: String) {
    @SerializedName("external")
    EXTERNAL("external"),

    @SerializedName("internal")
    INTERNAL("internal")
}
