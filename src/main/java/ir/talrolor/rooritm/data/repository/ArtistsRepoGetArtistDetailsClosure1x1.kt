/*
 * Defers one artist-details request: the repository and artist id are captured at construction,
 * and each invoke sends a new request for them.
 */
package ir.talrolor.rooritm.data.repository

import ir.talrolor.rooritm.core.base.BaseApiModel
import ir.talrolor.rooritm.data.model.ArtistDetailsModel
import retrofit2.Response

internal class ArtistsRepoGetArtistDetailsClosure1x1(
    private val repo: ArtistsRepo,
    private val id: Int
) : suspend () -> Response<BaseApiModel<ArtistDetailsModel, *>> {
    /**
     * Nothing is cached, so calling invoke twice sends getArtistDetails twice with the same id.
     */
    override suspend fun invoke(): Response<BaseApiModel<ArtistDetailsModel, *>> =
        repo.mArtistsApi.getArtistDetails(id)
}
