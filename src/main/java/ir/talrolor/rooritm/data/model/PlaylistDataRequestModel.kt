/*
 * Request body giving a playlist its title, under the JSON field title.
 */
package ir.talrolor.rooritm.data.model

import com.google.gson.annotations.SerializedName

data class PlaylistDataRequestModel(@SerializedName("title") val title: String)
