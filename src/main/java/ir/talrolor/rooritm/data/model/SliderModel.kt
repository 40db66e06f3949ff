/*
 * Gson maps a JSON slider block here; description and items may come back null.
 */
package ir.talrolor.rooritm.data.model

import com.google.gson.annotations.SerializedName

data class SliderModel(
    @SerializedName("description")
    val description: String?,
    @SerializedName("items")
    val items: List<SliderItem>?,
    @SerializedName("title")
    val title: String
)
