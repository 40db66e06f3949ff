/*
 * Captures a repository and a playlist request body so that invoke can later call
 * mPlaylistApi.createPlaylist with that body; nothing is sent until invoke runs, and each call
 * sends again.
 */
package ir.talrolor.rooritm.data.repository

import ir.talrolor.rooritm.core.base.BaseApiModel
import ir.talrolor.rooritm.data.model.PlaylistDataRequestModel
import ir.talrolor.rooritm.data.model.PlaylistModel
import retrofit2.Response

class PlaylistRepoCreatePlaylistClosure1x1(
    private val repo: PlaylistRepo,
    private val body: PlaylistDataRequestModel
) : suspend () -> Response<BaseApiModel<ArrayList<PlaylistModel>, Any>> {
    override suspend fun invoke(): Response<BaseApiModel<ArrayList<PlaylistModel>, Any>> = repo.mPlaylistApi.createPlaylist(body)
}
