/*
 * Retrofit service for public playlists and the library. The public calls list, tab and view
 * playlists, and like or dislike them by id. The library calls create, update and remove
 * playlists, list them, and add or remove tracks. Calls that change the library return a playlist
 * list in their data, except track removal, which returns untyped data. Every library and detail
 * call sends X-Cache: 0.
 */
package ir.talrolor.rooritm.data.remote.api

import ir.talrolor.rooritm.core.base.BaseApiModel
import ir.talrolor.rooritm.data.model.PageInoMetaModel
import ir.talrolor.rooritm.data.model.PlaylistDataRequestModel
import ir.talrolor.rooritm.data.model.PlaylistDetailsModel
import ir.talrolor.rooritm.data.model.PlaylistModel
import ir.talrolor.rooritm.data.model.PlaylistTabModel
import ir.talrolor.rooritm.data.model.PlaylistTrackDataRequestModel

import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.Headers
import retrofit2.http.POST
import retrofit2.http.Path
import retrofit2.http.Query

interface PlaylistApi {

    /**
     * This list is paged with PageInoMetaModel meta, unlike the library lists below, which carry
     * untyped meta.
     */
    @GET("playlists/all")
    suspend fun getPlaylists(
        @Query("title") searchTerm: String? = null,
        @Query("page") page: Int,
    ): Response<BaseApiModel<List<PlaylistModel>, PageInoMetaModel>>

    @GET("playlists")
    suspend fun getPlaylistsTab(): Response<BaseApiModel<PlaylistTabModel, *>>

    @Headers("X-Cache: 0")
    @GET("playlists/{id}/view")
    suspend fun getPlaylistsDetails(
        @Path("id") playListId: Int,
    ): Response<BaseApiModel<PlaylistDetailsModel, *>>

    /**
     * The id goes in the path and the new data goes in the body; createPlaylist uses the same
     * PlaylistDataRequestModel.
     */
    @Headers("X-Cache: 0")
    @POST("playlists/library/{id}/update")
    suspend fun updatePlayList(
        @Path("id") playListId: Int,
        @Body body: PlaylistDataRequestModel
    ): Response<BaseApiModel<List<PlaylistModel>, Any>>

    @Headers("X-Cache: 0")
    @POST("playlists/{id}/like")
    suspend fun likePlaylist(
        @Path("id") playListId: Int,
    ): Response<BaseApiModel<Any, Any>>

    @Headers("X-Cache: 0")
    @POST("playlists/{id}/dislike")
    suspend fun disLikePlaylist(
        @Path("id") playListId: Int,
    ): Response<BaseApiModel<Any, Any>>

    /**
     * Uses the same GET path as getMyPlaylists but without the ownership query, so no ownership
     * filter is sent.
     */
    @GET("playlists/library")
    @Headers("X-Cache: 0")
    suspend fun getLibraryPlaylists(): Response<BaseApiModel<ArrayList<PlaylistModel>, Any>>

    /**
     * ownership is a required Int query, so every call sends it.
     */
    @GET("playlists/library")
    @Headers("X-Cache: 0")
    suspend fun getMyPlaylists(
        @Query("ownership") ownership: Int ): Response<BaseApiModel<List<PlaylistModel>, Any>>

    @Headers("X-Cache: 0")
    @POST("playlists/create")
    suspend fun createPlaylist(
        @Body body: PlaylistDataRequestModel
    ): Response<BaseApiModel<ArrayList<PlaylistModel>, Any>>

    /**
     * The id is sent only in the path, with no body, and a playlist list comes back in the data.
     */
    @Headers("X-Cache: 0")
    @POST("playlists/library/{id}/remove")
    suspend fun removePlaylist(
        @Path("id") id: Int,
    ): Response<BaseApiModel<List<PlaylistModel>, Any>>

    /**
     * add and remove share PlaylistTrackDataRequestModel; adding returns a playlist list, while
     * removal returns untyped data.
     */
    @Headers("X-Cache: 0")
    @POST("playlists/library/tracks/add")
    suspend fun addTrackToPlaylist(
        @Body body: PlaylistTrackDataRequestModel
    ): Response<BaseApiModel<ArrayList<PlaylistModel>, Any>>

    @Headers("X-Cache: 0")
    @POST("playlists/library/tracks/remove")
    suspend fun removeTrackFromPlaylist(
        @Body body: PlaylistTrackDataRequestModel
    ): Response<BaseApiModel<Any, Any>>

}
