/*
 * Defers a subscribe-notification call as a suspending no-argument function; nothing is sent until
 * invoke runs.
 */
package ir.talrolor.rooritm.data.repository

import ir.talrolor.rooritm.core.base.BaseApiModel
import ir.talrolor.rooritm.data.model.NotificationTopicRequestModel
import retrofit2.Response

internal class GeneralRepoSubscribeNotificationClosure1x1(
    private val repo: GeneralRepo,
    private val body: NotificationTopicRequestModel
) : suspend () -> Response<BaseApiModel<Any, Any>> {
    override suspend fun invoke(): Response<BaseApiModel<Any, Any>> {
        // The body captured at construction is passed on each invoke, so repeated calls reuse that
        // same object.
        return repo.mGeneralApi.subscribeNotification(body)
    }
}
