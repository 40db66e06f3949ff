/*
 * Wraps the Android release data found under the JSON key android.
 */
package ir.talrolor.rooritm.data.model

import com.google.gson.annotations.SerializedName

data class Releases(
    @SerializedName("android")
    val android: Android
)
