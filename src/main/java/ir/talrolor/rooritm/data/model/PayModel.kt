/*
 * Payment response carrying a single URL from the JSON field url.
 */
package ir.talrolor.rooritm.data.model

import com.google.gson.annotations.SerializedName

data class PayModel(@SerializedName("url") val url: String)
