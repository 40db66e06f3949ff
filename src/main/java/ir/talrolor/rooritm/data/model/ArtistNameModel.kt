/*
 * Holds only an artist's nullable name, as Gson maps it from JSON.
 */
package ir.talrolor.rooritm.data.model

import com.google.gson.annotations.SerializedName

data class ArtistNameModel(

    @SerializedName("name")
    val name: String? = null,
)
