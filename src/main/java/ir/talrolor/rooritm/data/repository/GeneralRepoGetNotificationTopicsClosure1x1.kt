/*
 * Defers the notification-topic request as a parameterless suspend function; nothing is requested
 * until invoke runs, and it returns the raw Retrofit response.
 */
package ir.talrolor.rooritm.data.repository

import ir.talrolor.rooritm.core.base.BaseApiModel

import java.util.ArrayList

import retrofit2.Response

internal class GeneralRepoGetNotificationTopicsClosure1x1(
    private val repo: GeneralRepo
) : suspend () -> Response<BaseApiModel<ArrayList<String>, Any>> {
    override suspend fun invoke(): Response<BaseApiModel<ArrayList<String>, Any>> =
        repo.mGeneralApi.getNotificationTopics()
}
