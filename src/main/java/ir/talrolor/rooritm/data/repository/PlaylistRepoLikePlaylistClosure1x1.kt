/*
 * A suspendable function object that sends a like request for the playlist id given at
 * construction.
 */
package ir.talrolor.rooritm.data.repository

import ir.talrolor.rooritm.core.base.BaseApiModel
import retrofit2.Response

internal class PlaylistRepoLikePlaylistClosure1x1(
    private val repo: PlaylistRepo,
    private val playlistId: Int
) : suspend () -> Response<BaseApiModel<Any, Any>> {
    /**
     * Each invocation sends another like request.
     */
    override suspend fun invoke(): Response<BaseApiModel<Any, Any>> {
        return repo.mPlaylistApi.likePlaylist(playlistId)
    }
}
