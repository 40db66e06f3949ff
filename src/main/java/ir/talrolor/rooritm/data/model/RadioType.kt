/*
 * Enum of radio entry kinds, matched to the JSON strings track and ads.
 */
package ir.talrolor.rooritm.data.model

import com.google.gson.annotations.SerializedName

enum class RadioType(val value: String) {
    @SerializedName("track")
    TRACK("track"),

    @SerializedName("ads")
    ADS("ads")
}
