/*
 * Calls mPlaylistApi.getMyPlaylists with the fixed argument 1 on each invoke and returns the
 * Response, whose payload is typed as List rather than ArrayList.
 */
package ir.talrolor.rooritm.data.repository

import ir.talrolor.rooritm.core.base.BaseApiModel
import ir.talrolor.rooritm.data.model.PlaylistModel
import retrofit2.Response

class PlaylistRepoGetMyPlaylistsClosure1x1(
    private val repo: PlaylistRepo
) : suspend () -> Response<BaseApiModel<List<PlaylistModel>, Any>> {
    override suspend fun invoke(): Response<BaseApiModel<List<PlaylistModel>, Any>> = repo.mPlaylistApi.getMyPlaylists(1)
}
