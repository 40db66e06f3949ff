/*
 * Holds a playlist repository and a track request body, and sends that body through the
 * repository's mPlaylistApi.addTrackToPlaylist each time invoke runs, returning the raw Retrofit
 * Response untouched.
 */
package ir.talrolor.rooritm.data.repository

import ir.talrolor.rooritm.core.base.BaseApiModel
import ir.talrolor.rooritm.data.model.PlaylistModel
import ir.talrolor.rooritm.data.model.PlaylistTrackDataRequestModel
import retrofit2.Response

class PlaylistRepoAddTrackToPlaylistClosure1x1(
    private val repo: PlaylistRepo,
    private val body: PlaylistTrackDataRequestModel
) : suspend () -> Response<BaseApiModel<ArrayList<PlaylistModel>, Any>> {
    override suspend fun invoke(): Response<BaseApiModel<ArrayList<PlaylistModel>, Any>> = repo.mPlaylistApi.addTrackToPlaylist(body)
}
