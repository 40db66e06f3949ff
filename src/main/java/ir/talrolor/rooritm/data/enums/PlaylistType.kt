/*
 * Two playlist kinds with no attached data, Serializable so a value can be serialized.
 */
package ir.talrolor.rooritm.data.enums

import java.io.Serializable

enum class PlaylistType : Serializable {
    MY_PLAY_LIST,
    OTHER_PLAY_LIST
}
