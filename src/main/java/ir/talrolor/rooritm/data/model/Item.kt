/*
 * A titled entry with a numeric id and a Long price, read from JSON.
 */
package ir.talrolor.rooritm.data.model

import com.google.gson.annotations.SerializedName

data class Item(
    @SerializedName("id") val id: Int,
    @SerializedName("title") val title: String,
    @SerializedName("price") val price: Long
)
