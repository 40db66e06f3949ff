package ir.talrolor.rooritm.data.model

data class RecentPlayedMusicModel(
    var accessWithSubscription: Boolean = false,
    val artists: List<ArtistModel>? = null,
    val price: List<Price>? = null,
    val id: Int,
    val postId: Int,
    val title: String? = null,
    val playlistName: String? = null,
    var isLiked: Boolean,
    var addedToPlaylist: Boolean = false,
    var playlistId: Int?,
    val thumbnails: List<ThumbnailsModel>? = null,
    val duration: String? = null,
    var url: String? = null,
    var createAt: Long? = null
)
