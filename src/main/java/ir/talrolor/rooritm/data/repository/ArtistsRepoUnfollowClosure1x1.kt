/*
 * Defers an unfollow request whose JSON body carries the captured id; the call runs only when
 * invoke runs.
 */
package ir.talrolor.rooritm.data.repository

import com.google.gson.JsonObject
import ir.talrolor.rooritm.core.base.BaseApiModel
import retrofit2.Response

internal class ArtistsRepoUnfollowClosure1x1(
    private val repo: ArtistsRepo,
    private val postId: Int
) : suspend () -> Response<BaseApiModel<Any, Any>> {
    override suspend fun invoke(): Response<BaseApiModel<Any, Any>> =
        repo.mArtistsApi.unfollow(JsonObject().apply {
            // A new JsonObject is built on every invoke, so the field named post_id holds postId
            // and no body is shared between calls.
            addProperty("post_id", postId)
        })
}
