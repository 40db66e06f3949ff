/*
 * Generic response envelope from the API: an optional payload, required meta of type M, and any
 * errors.
 */
package ir.talrolor.rooritm.core.base

import com.google.gson.annotations.SerializedName
import ir.talrolor.rooritm.data.GeneralErrorModel

data class BaseApiModel<out T, out M>(
    @SerializedName("data") val data: T? = null,
    @SerializedName("meta") val meta: M,
    @SerializedName("errors") val errors: List<GeneralErrorModel> = emptyList()
)
