/*
 * Retrofit service for tracks: a paged title search, one track by id, the music tab and an
 * artist's tracks. Both paged calls return a GeneralTrackModel list with PageInoMetaModel meta.
 * Track details reuse GeneralTrackModel rather than a separate detail type.
 */
package ir.talrolor.rooritm.data.remote.api

import ir.talrolor.rooritm.core.base.BaseApiModel
import ir.talrolor.rooritm.data.model.ArchiveMusicTabModel
import ir.talrolor.rooritm.data.model.GeneralTrackModel
import ir.talrolor.rooritm.data.model.PageInoMetaModel

import retrofit2.Response
import retrofit2.http.GET
import retrofit2.http.Path
import retrofit2.http.Query

interface MusicApi {

    @GET("tracks/all")
    suspend fun getMusics(
        @Query("title") searchTerm: String? = null,
        @Query("page") page: Int,
    ): Response<BaseApiModel<List<GeneralTrackModel>, PageInoMetaModel>>

    @GET("tracks/{id}/view")
    suspend fun getMusicDetails(
        @Path("id") musicId: Int,
    ): Response<BaseApiModel<GeneralTrackModel, *>>

    @GET("tracks")
    suspend fun getMusicTab(): Response<BaseApiModel<ArchiveMusicTabModel, *>>

    /**
     * Lives under the artists path, like AlbumsApi.getAlbumOfArtist, and takes the same
     * parameters.
     */
    @GET("artists/{id}/view/tracks")
    suspend fun getMusicsOfArtist(
        @Path("id") artistId: Int,
        @Query("title") searchTerm: String? = null,
        @Query("page") page: Int,
    ): Response<BaseApiModel<List<GeneralTrackModel>, PageInoMetaModel>>

}
