/*
 * Search request body; by default Gson leaves out the title when it is null.
 */
package ir.talrolor.rooritm.data.model

import com.google.gson.annotations.SerializedName

data class SearchRequestModel(
    @SerializedName("title")
    val title: String?
)
