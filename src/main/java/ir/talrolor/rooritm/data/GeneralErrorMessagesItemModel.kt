/*
 * One error text from the server, read from the JSON field message.
 */
package ir.talrolor.rooritm.data

import com.google.gson.annotations.SerializedName

data class GeneralErrorMessagesItemModel(@SerializedName("message") val message: String)
