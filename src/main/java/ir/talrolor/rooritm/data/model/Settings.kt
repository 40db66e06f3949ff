/*
 * Gson model holding one non-null Releases value under the "releases" key.
 */
package ir.talrolor.rooritm.data.model

import com.google.gson.annotations.SerializedName

data class Settings(
    @SerializedName("releases")
    val releases: Releases
)
