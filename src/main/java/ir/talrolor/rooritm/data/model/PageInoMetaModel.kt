/*
 * Paging meta of a list response: total items, page size and current page.
 */
package ir.talrolor.rooritm.data.model

import com.google.gson.annotations.SerializedName

data class PageInoMetaModel(
    @SerializedName("total") val total: Int,
    @SerializedName("per_page") val perPage: Int,
    @SerializedName("current_page") val currentPage: Int
)
