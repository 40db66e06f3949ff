/*
 * Defers one artist-tab request as a no-argument suspend function; only the repository is
 * captured, since getArtistTab takes no parameters.
 */
package ir.talrolor.rooritm.data.repository

import ir.talrolor.rooritm.core.base.BaseApiModel
import ir.talrolor.rooritm.data.model.ArchiveArtistTabModel
import retrofit2.Response

internal class ArtistsRepoGetArtistTabClosure1x1(
    private val repo: ArtistsRepo
) : suspend () -> Response<BaseApiModel<ArchiveArtistTabModel, *>> {
    /**
     * The request is sent only when invoke runs, and again on every later invoke.
     */
    override suspend fun invoke(): Response<BaseApiModel<ArchiveArtistTabModel, *>> =
        repo.mArtistsApi.getArtistTab()
}
