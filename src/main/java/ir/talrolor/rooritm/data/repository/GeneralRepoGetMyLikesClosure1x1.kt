/*
 * Captures a type string with the repository; when invoked, it requests the liked tracks for that
 * type and returns the raw Retrofit response.
 */
package ir.talrolor.rooritm.data.repository

import ir.talrolor.rooritm.core.base.BaseApiModel
import ir.talrolor.rooritm.data.model.GeneralTrackModel

import retrofit2.Response

internal class GeneralRepoGetMyLikesClosure1x1(
    private val repo: GeneralRepo,
    private val type: String
) : suspend () -> Response<BaseApiModel<List<GeneralTrackModel>, Any>> {
    override suspend fun invoke(): Response<BaseApiModel<List<GeneralTrackModel>, Any>> =
        repo.mGeneralApi.getAllLikes(type)
}
