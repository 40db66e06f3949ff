/*
 * Binds one album id to a deferred details request; invoking it calls getAlbumsDetails with that
 * id and returns the raw response.
 */
package ir.talrolor.rooritm.data.repository

import ir.talrolor.rooritm.core.base.BaseApiModel
import ir.talrolor.rooritm.data.model.AlbumDetailModel
import retrofit2.Response

class AlbumsRepoGetAlbumsDetailsClosure1x1(
    private val repo: AlbumsRepo,
    private val id: Int
) : suspend () -> Response<BaseApiModel<AlbumDetailModel, *>> {
    override suspend fun invoke() = repo.mAlbumsApi.getAlbumsDetails(id)
}
