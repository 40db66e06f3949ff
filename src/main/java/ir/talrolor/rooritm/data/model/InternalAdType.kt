/*
 * Kinds of item an in-app ad points to, mapped by Gson from lowercase JSON names such as playlist.
 */
package ir.talrolor.rooritm.data.model

import com.google.gson.annotations.SerializedName

enum class InternalAdType {
    @SerializedName("track")
    TRACK,

    @SerializedName("album")
    ALBUM,

    @SerializedName("artist")
    ARTIST,

    @SerializedName("playlist")
    PLAY_LIST
}
