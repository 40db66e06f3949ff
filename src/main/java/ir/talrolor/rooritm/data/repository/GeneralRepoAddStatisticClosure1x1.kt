/*
 * Holds a repository and one statistic request body as a no-argument suspend function, so the
 * addStatistic call can be handed around and run later.
 */
package ir.talrolor.rooritm.data.repository

import ir.talrolor.rooritm.core.base.BaseApiModel
import ir.talrolor.rooritm.data.model.AddStatisticRequestModel

import retrofit2.Response

internal class GeneralRepoAddStatisticClosure1x1(
    private val repo: GeneralRepo,
    private val body: AddStatisticRequestModel
) : suspend () -> Response<BaseApiModel<Any, Any>> {
    /**
     * Each invocation sends the same stored body again.
     */
    override suspend fun invoke(): Response<BaseApiModel<Any, Any>> = repo.mGeneralApi.addStatistic(body)
}
