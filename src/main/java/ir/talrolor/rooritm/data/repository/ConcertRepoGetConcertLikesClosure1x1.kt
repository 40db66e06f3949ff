/*
 * Packages the liked-concerts request as a no-argument suspend function that the caller can run
 * when needed.
 */
package ir.talrolor.rooritm.data.repository

import ir.talrolor.rooritm.core.base.BaseApiModel
import ir.talrolor.rooritm.data.model.ConcertModel
import retrofit2.Response

internal class ConcertRepoGetConcertLikesClosure1x1(
    private val repo: ConcertRepo
) : suspend () -> Response<BaseApiModel<List<ConcertModel>, Any>> {
    override suspend fun invoke(): Response<BaseApiModel<List<ConcertModel>, Any>> {
        // The argument is a fixed string, so every call sends the same request with no input from
        // the caller.
        return repo.mConcertApi.getConcertLikes("concert")
    }
}
