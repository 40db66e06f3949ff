/*
 * Retrofit service for artists: paged search, details, the artists tab, follow and unfollow, and
 * the followed list. follow and unfollow post a free-form Gson JsonObject, so the body's keys are
 * set by the caller and are not checked at compile time. The detail and followings requests add
 * the X-Cache: 0 header.
 */
package ir.talrolor.rooritm.data.remote.api

import com.google.gson.JsonObject

import ir.talrolor.rooritm.core.base.BaseApiModel
import ir.talrolor.rooritm.data.model.ArchiveArtistTabModel
import ir.talrolor.rooritm.data.model.ArtistDetailsModel
import ir.talrolor.rooritm.data.model.ArtistModel
import ir.talrolor.rooritm.data.model.PageInoMetaModel

import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.Headers
import retrofit2.http.POST
import retrofit2.http.Path
import retrofit2.http.Query

interface ArtistsApi {

    @GET("artists/all")
    suspend fun getArtists(
        @Query("name") searchTerm: String? = null,
        @Query("page") page: Int,
    ): Response<BaseApiModel<List<ArtistModel>, PageInoMetaModel>>

    @Headers("X-Cache: 0")
    @GET("artists/{id}/view")
    suspend fun getArtistDetails(@Path("id") artistId: Int): Response<BaseApiModel<ArtistDetailsModel, *>>

    @GET("artists")
    suspend fun getArtistTab(): Response<BaseApiModel<ArchiveArtistTabModel, *>>

    /**
     * Data and meta are typed Any, so Gson produces untyped values for them; unfollow has the same
     * shape.
     */
    @POST("artists/follow")
    suspend fun follow(
        @Body body: JsonObject
    ): Response<BaseApiModel<Any, Any>>


    @POST("artists/unfollow")
    suspend fun unfollow(
        @Body body: JsonObject
    ): Response<BaseApiModel<Any, Any>>

    /**
     * No page query here, so the whole followed list comes back in one response with untyped meta.
     */
    @Headers("X-Cache: 0")
    @GET("artists/followings")
    suspend fun getFollowedList(): Response<BaseApiModel<List<ArtistModel>, Any>>


}
