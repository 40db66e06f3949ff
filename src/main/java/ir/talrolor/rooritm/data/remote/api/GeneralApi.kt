/*
 * Retrofit service for app-wide calls: settings, sliders by type, like and dislike, the liked
 * list, usage statistics and notification topic subscription. Most calls send X-Cache: 0, but
 * sliders, like and dislike do not. like and dislike take a raw JsonObject body and return untyped
 * data.
 */
package ir.talrolor.rooritm.data.remote.api

import com.google.gson.JsonObject

import ir.talrolor.rooritm.core.base.BaseApiModel
import ir.talrolor.rooritm.data.model.AddStatisticRequestModel
import ir.talrolor.rooritm.data.model.GeneralTrackModel
import ir.talrolor.rooritm.data.model.NotificationTopicRequestModel
import ir.talrolor.rooritm.data.model.SettingsModel
import ir.talrolor.rooritm.data.model.SliderModel

import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.Headers
import retrofit2.http.POST
import retrofit2.http.Path
import retrofit2.http.Query

interface GeneralApi {

    @Headers("X-Cache: 0")
    @GET("settings")
    suspend fun getSettings(): Response<BaseApiModel<SettingsModel, Any>>

    @GET("sliders/{type}/get")
    suspend fun getSlider(
        @Path("type") type: String
    ): Response<BaseApiModel<SliderModel, Any>>

    /**
     * The caller builds the JsonObject, so the field names for the liked item are not enforced
     * here; dislike also takes a raw JsonObject.
     */
    @POST("like")
    suspend fun like(
        @Body body: JsonObject
    ): Response<BaseApiModel<Any, Any>>

    @POST("dislike")
    suspend fun dislike(
        @Body body: JsonObject
    ): Response<BaseApiModel<Any, Any>>

    /**
     * type selects the kind of liked items. Results are parsed as GeneralTrackModel here, while
     * ConcertApi reads the same path as ConcertModel.
     */
    @Headers("X-Cache: 0")
    @GET("likes")
    suspend fun getAllLikes(
        @Query("type") type: String
    ): Response<BaseApiModel<List<GeneralTrackModel>, Any>>

    @Headers("X-Cache: 0")
    @POST("statistics/add")
    suspend fun addStatistic(
        @Body body: AddStatisticRequestModel
    ): Response<BaseApiModel<Any, Any>>

    @Headers("X-Cache: 0")
    @GET("fcm/topics")
    suspend fun getNotificationTopics(): Response<BaseApiModel<ArrayList<String>, Any>>

    /**
     * subscribe and unsubscribe share NotificationTopicRequestModel, and getNotificationTopics
     * returns the topics as plain strings.
     */
    @Headers("X-Cache: 0")
    @POST("fcm/topics/subscribe")
    suspend fun subscribeNotification(
        @Body body: NotificationTopicRequestModel
    ): Response<BaseApiModel<Any, Any>>

    @Headers("X-Cache: 0")
    @POST("fcm/topics/unsubscribe")
    suspend fun unsubscribeNotification(
        @Body body: NotificationTopicRequestModel
    ): Response<BaseApiModel<Any, Any>>
}
