/*
 * A server error, optionally tied to a named field, with its list of message items.
 */
package ir.talrolor.rooritm.data

import com.google.gson.annotations.SerializedName

data class GeneralErrorModel(
    @SerializedName("field") val field: String? = null,
    @SerializedName("messages") val messages: List<GeneralErrorMessagesItemModel> = emptyList()
)
