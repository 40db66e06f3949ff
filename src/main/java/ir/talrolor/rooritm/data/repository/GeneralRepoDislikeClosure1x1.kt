/*
 * Defers a dislike request for one post id and builds its JSON body only when the suspend function
 * is invoked.
 */
package ir.talrolor.rooritm.data.repository

import com.google.gson.JsonObject

import ir.talrolor.rooritm.core.base.BaseApiModel

import retrofit2.Response

internal class GeneralRepoDislikeClosure1x1(
    private val repo: GeneralRepo,
    private val id: Int
) : suspend () -> Response<BaseApiModel<Any, Any>> {
    override suspend fun invoke(): Response<BaseApiModel<Any, Any>> {
        // A new body is built on each call, so repeated invocations never share one object.
        val body = JsonObject().apply {
            addProperty("post_id", id)
        }
        return repo.mGeneralApi.dislike(body)
    }
}
