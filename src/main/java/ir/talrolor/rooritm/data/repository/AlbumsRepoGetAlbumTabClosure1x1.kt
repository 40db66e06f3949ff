/*
 * Wraps the album tab request as a suspending no-argument function; each invoke issues a fresh
 * getAlbumTab call and returns the raw response.
 */
package ir.talrolor.rooritm.data.repository

import ir.talrolor.rooritm.core.base.BaseApiModel
import ir.talrolor.rooritm.data.model.ArchiveAlbumTabModel
import retrofit2.Response

class AlbumsRepoGetAlbumTabClosure1x1(
    private val repo: AlbumsRepo
) : suspend () -> Response<BaseApiModel<ArchiveAlbumTabModel, *>> {
    override suspend fun invoke() = repo.mAlbumsApi.getAlbumTab()
}
