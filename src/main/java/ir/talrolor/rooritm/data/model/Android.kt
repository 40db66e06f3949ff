/*
 * Per-platform app record parsed by Gson, holding version bounds and the texts and link for an
 * update.
 */
package ir.talrolor.rooritm.data.model

import com.google.gson.annotations.SerializedName

/**
 * minVer and maxVer are required Ints. The two titles, two messages and updateUrl are nullable, so
 * each can be absent from the JSON.
 */
data class Android(
    @SerializedName("app_name")
    val appName: String,
    @SerializedName("id")
    val id: Int,
    @SerializedName("max_ver")
    val maxVer: Int,
    @SerializedName("min_ver")
    val minVer: Int,
    @SerializedName("platform")
    val platform: String,
    @SerializedName("update_available_msg")
    val updateAvailableMsg: String?,
    @SerializedName("update_available_title")
    val updateAvailableTitle: String?,
    @SerializedName("update_required_msg")
    val updateRequiredMsg: String?,
    @SerializedName("update_required_title")
    val updateRequiredTitle: String?,
    @SerializedName("update_url")
    val updateUrl: String?
)
