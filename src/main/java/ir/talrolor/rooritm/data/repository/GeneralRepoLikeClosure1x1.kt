/*
 * Wraps a like call as a suspending no-argument function, so the request is built and sent only
 * when invoke runs.
 */
package ir.talrolor.rooritm.data.repository

import com.google.gson.JsonObject
import ir.talrolor.rooritm.core.base.BaseApiModel
import retrofit2.Response

// Sends a like request for the given post id.
internal class GeneralRepoLikeClosure1x1(
    private val repo: GeneralRepo,
    private val id: Int
) : suspend () -> Response<BaseApiModel<Any, Any>> {
    override suspend fun invoke(): Response<BaseApiModel<Any, Any>> {
        val body = JsonObject()
        // A new JSON body is built on every invoke, holding the id under post_id.
        body.addProperty("post_id", id)
        return repo.mGeneralApi.like(body)
    }
}
