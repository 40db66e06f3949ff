/*
 * Captures an optional title and a page number and passes both, in that order, to
 * mPlaylistApi.getPlaylists on each invoke; a null title is forwarded as null rather than
 * replaced.
 */
package ir.talrolor.rooritm.data.repository

import ir.talrolor.rooritm.core.base.BaseApiModel
import ir.talrolor.rooritm.data.model.PageInoMetaModel
import ir.talrolor.rooritm.data.model.PlaylistModel
import retrofit2.Response

class PlaylistRepoGetPlaylistsClosure1x1(
    private val repo: PlaylistRepo,
    private val title: String?,
    private val page: Int
) : suspend () -> Response<BaseApiModel<List<PlaylistModel>, PageInoMetaModel>> {
    override suspend fun invoke(): Response<BaseApiModel<List<PlaylistModel>, PageInoMetaModel>> = repo.mPlaylistApi.getPlaylists(title,page)
}
