/*
 * A music genre from the API: its title and numeric id.
 */
package ir.talrolor.rooritm.data.model

import com.google.gson.annotations.SerializedName

data class GenreModel(
    @SerializedName("title") val title: String,
    @SerializedName("id") val id: Int
)
