/*
 * Holds repo, id, title and page from construction. When invoked with no arguments, it forwards
 * them in that order to mMusicApi.getMusicsOfArtist and returns the resulting Retrofit Response
 * for a paged track list.
 */
package ir.talrolor.rooritm.data.repository

import ir.talrolor.rooritm.core.base.BaseApiModel
import ir.talrolor.rooritm.data.model.GeneralTrackModel
import ir.talrolor.rooritm.data.model.PageInoMetaModel
import retrofit2.Response

internal class MusicRepoGetMusicsOfArtistClosure1x1(
    private val repo: MusicRepo,
    private val id: Int,
    private val title: String,
    private val page: Int,
) : suspend () -> Response<BaseApiModel<List<GeneralTrackModel>, PageInoMetaModel>> {
    override suspend fun invoke(): Response<BaseApiModel<List<GeneralTrackModel>, PageInoMetaModel>> =
        repo.mMusicApi.getMusicsOfArtist(id, title, page)
}
