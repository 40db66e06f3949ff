/*
 * A suspendable no-argument function object that requests details for one playlist through the
 * repository's playlist API, using the id given at construction.
 */
package ir.talrolor.rooritm.data.repository

import ir.talrolor.rooritm.core.base.BaseApiModel
import ir.talrolor.rooritm.data.model.PlaylistDetailsModel
import retrofit2.Response

internal class PlaylistRepoGetPlaylistsDetailsClosure1x1(private val repo: PlaylistRepo, private val id: Int) :
    suspend () -> Response<BaseApiModel<PlaylistDetailsModel, *>> {
    /**
     * Each call sends a new request with the same id.
     */
    override suspend fun invoke(): Response<BaseApiModel<PlaylistDetailsModel, *>> =
        repo.mPlaylistApi.getPlaylistsDetails(id)
}
