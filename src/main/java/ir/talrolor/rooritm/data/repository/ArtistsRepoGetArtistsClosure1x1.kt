/*
 * Defers one paged artist-list request: the title and page fixed at construction are sent each
 * time invoke runs.
 */
package ir.talrolor.rooritm.data.repository

import ir.talrolor.rooritm.core.base.BaseApiModel
import ir.talrolor.rooritm.data.model.ArtistModel
import ir.talrolor.rooritm.data.model.PageInoMetaModel
import retrofit2.Response

internal class ArtistsRepoGetArtistsClosure1x1(
    private val repo: ArtistsRepo,
    private val title: String,
    private val page: Int
) : suspend () -> Response<BaseApiModel<List<ArtistModel>, PageInoMetaModel>> {
    /**
     * Arguments go in the order title, then page; swapping the constructor arguments would query
     * with the wrong values.
     */
    override suspend fun invoke(): Response<BaseApiModel<List<ArtistModel>, PageInoMetaModel>> =
        repo.mArtistsApi.getArtists(title, page)
}
