/*
 * Defers one followed-artists request as a no-argument suspend function whose meta type argument
 * is Any.
 */
package ir.talrolor.rooritm.data.repository

import ir.talrolor.rooritm.core.base.BaseApiModel
import ir.talrolor.rooritm.data.model.ArtistModel
import retrofit2.Response

internal class ArtistsRepoGetArtistsFollowedClosure1x1(
    private val repo: ArtistsRepo
) : suspend () -> Response<BaseApiModel<List<ArtistModel>, Any>> {
    /**
     * No arguments are captured, so every invoke sends an identical getFollowedList request.
     */
    override suspend fun invoke(): Response<BaseApiModel<List<ArtistModel>, Any>> =
        repo.mArtistsApi.getFollowedList()
}
