/*
 * Wraps a no-argument suspending call that, when invoked, asks repo's mMusicApi for the music tab
 * and returns its Retrofit Response.
 */
package ir.talrolor.rooritm.data.repository

import ir.talrolor.rooritm.core.base.BaseApiModel
import ir.talrolor.rooritm.data.model.ArchiveMusicTabModel
import retrofit2.Response

internal class MusicRepoGetMusicTabClosure1x1(
    private val repo: MusicRepo,
) : suspend () -> Response<BaseApiModel<ArchiveMusicTabModel, *>> {
    override suspend fun invoke(): Response<BaseApiModel<ArchiveMusicTabModel, *>> =
        repo.mMusicApi.getMusicTab()
}
