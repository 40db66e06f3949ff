/*
 * Holds the arguments of one album list request and runs that request each time it is invoked,
 * returning the raw Retrofit response with its paging metadata.
 */
package ir.talrolor.rooritm.data.repository

import ir.talrolor.rooritm.core.base.BaseApiModel
import ir.talrolor.rooritm.data.enums.SortByType
import ir.talrolor.rooritm.data.model.GeneralTrackModel
import ir.talrolor.rooritm.data.model.PageInoMetaModel
import retrofit2.Response

class AlbumsRepoGetAlbumsClosure1x1(
    private val repo: AlbumsRepo,
    private val sortBy: SortByType?,
    private val title: String,
    private val displayBases: ArrayList<String>,
    private val page: Int
) : suspend () -> Response<BaseApiModel<List<GeneralTrackModel>, PageInoMetaModel>> {
    /**
     * A null sortBy sends a null sort query rather than a default; title, displayBases and page
     * are passed through unchanged.
     */
    override suspend fun invoke() =
        repo.mAlbumsApi.getAlbums(title, sortBy?.sortQuery, displayBases, page)
}
