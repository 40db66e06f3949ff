/*
 * Packages the concert-tab request as a no-argument suspend function that the caller can run when
 * needed.
 */
package ir.talrolor.rooritm.data.repository

import ir.talrolor.rooritm.core.base.BaseApiModel
import ir.talrolor.rooritm.data.model.ConcertTabModel
import retrofit2.Response

internal class ConcertRepoGetConcertTabClosure1x1(
    private val repo: ConcertRepo
) : suspend () -> Response<BaseApiModel<ConcertTabModel, *>> {
    override suspend fun invoke(): Response<BaseApiModel<ConcertTabModel, *>> {
        // The request takes no parameters, so every call asks for the same data.
        return repo.mConcertApi.getConcertTab()
    }
}
