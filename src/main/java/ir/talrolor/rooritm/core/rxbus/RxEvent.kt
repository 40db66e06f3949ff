/*
 * Event payloads: a typed general event, a like per post, and a playlist change by id.
 */
package ir.talrolor.rooritm.core.rxbus

class RxEvent {
    data class GeneralEvent(val type: String, val value: String? = null)
    data class LikeEvent(val isLike: Boolean, val postId: Int)
    data class PlaylistEvent(val isAdded: Boolean, val id: Int)
}
