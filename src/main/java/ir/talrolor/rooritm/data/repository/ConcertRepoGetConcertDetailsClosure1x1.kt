/*
 * Wraps one concert-details request as a no-argument suspend function, holding the repository and
 * concert id so a caller can run the request later.
 */
package ir.talrolor.rooritm.data.repository

import ir.talrolor.rooritm.core.base.BaseApiModel
import ir.talrolor.rooritm.data.model.ConcertDetailsModel
import retrofit2.Response

internal class ConcertRepoGetConcertDetailsClosure1x1(
    private val repo: ConcertRepo,
    private val id: Int
) : suspend () -> Response<BaseApiModel<ConcertDetailsModel, *>> {
    override suspend fun invoke(): Response<BaseApiModel<ConcertDetailsModel, *>> {
        // Each invocation sends a new request through the repository's API, and no response is
        // kept between calls.
        return repo.mConcertApi.getConcertDetails(id)
    }
}
