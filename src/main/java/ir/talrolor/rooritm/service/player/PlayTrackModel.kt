/*
 * Holds the mutable title, artist, URL and two integer identifiers of one track.
 */
package ir.talrolor.rooritm.service.player

data class PlayTrackModel(
    var title: String,
    var artist: String,
    var url: String,
    var indexId: Int,
    var id: Int
)
