/*
 * Retrofit service to list notifications, mark some as read with a SeenNotificationRequestModel
 * body, and clear them. The clear call posts with no body at all. None of these calls adds
 * X-Cache: 0, unlike most calls in GeneralApi.
 */
package ir.talrolor.rooritm.data.remote.api

import ir.talrolor.rooritm.core.base.BaseApiModel
import ir.talrolor.rooritm.data.model.NotificationModel
import ir.talrolor.rooritm.data.model.SeenNotificationRequestModel

import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST

interface NotificationApi {
    @GET("notifications")
    suspend fun getNotifications(): Response<BaseApiModel<List<NotificationModel>, Any>>

    @POST("notifications/read")
    suspend fun readNotifications(@Body body: SeenNotificationRequestModel): Response<BaseApiModel<Any, Any>>

    @POST("notifications/clear")
    suspend fun clearNotifications(): Response<BaseApiModel<Any, Any>>
}
