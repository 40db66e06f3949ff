/*
 * A suspendable function object that asks the playlist API to remove a track, using the request
 * body given at construction.
 */
package ir.talrolor.rooritm.data.repository

import ir.talrolor.rooritm.core.base.BaseApiModel
import ir.talrolor.rooritm.data.model.PlaylistTrackDataRequestModel
import retrofit2.Response

internal class PlaylistRepoRemoveTrackFromPlaylistClosure1x1(
    private val repo: PlaylistRepo,
    private val body: PlaylistTrackDataRequestModel
) : suspend () -> Response<BaseApiModel<Any, Any>> {
    override suspend fun invoke(): Response<BaseApiModel<Any, Any>> {
        // The same body object is sent on every invocation.
        return repo.mPlaylistApi.removeTrackFromPlaylist(body)
    }
}
