/*
 * A suspendable no-argument function object that fetches the playlist tab data from the
 * repository's playlist API.
 */
package ir.talrolor.rooritm.data.repository

import ir.talrolor.rooritm.core.base.BaseApiModel
import ir.talrolor.rooritm.data.model.PlaylistTabModel
import retrofit2.Response

internal class PlaylistRepoGetPlaylistsTabClosure1x1(private val repo: PlaylistRepo) :
    suspend () -> Response<BaseApiModel<PlaylistTabModel, *>> {
    /**
     * Takes no parameters, and each call sends a new request.
     */
    override suspend fun invoke(): Response<BaseApiModel<PlaylistTabModel, *>> =
        repo.mPlaylistApi.getPlaylistsTab()
}
