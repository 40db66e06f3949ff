/*
 * Retrofit service for album lists, album details, the albums tab and one artist's albums. Each
 * suspend call returns the raw Response wrapping a BaseApiModel, so callers must check success and
 * the body themselves. Paged lists carry PageInoMetaModel as meta, while single-object calls leave
 * meta as a star type.
 */
package ir.talrolor.rooritm.data.remote.api

import ir.talrolor.rooritm.core.base.BaseApiModel
import ir.talrolor.rooritm.data.model.AlbumDetailModel
import ir.talrolor.rooritm.data.model.ArchiveAlbumTabModel
import ir.talrolor.rooritm.data.model.GeneralTrackModel
import ir.talrolor.rooritm.data.model.PageInoMetaModel

import retrofit2.Response
import retrofit2.http.GET
import retrofit2.http.Headers
import retrofit2.http.Path
import retrofit2.http.Query

interface AlbumsApi {

    /**
     * Retrofit drops null query values, so page is the only query always sent; display_based[] is
     * repeated once for each list element.
     */
    @GET("albums/all")
    suspend fun getAlbums(
        @Query("title") searchTerm: String? = null,
        @Query("sort_by", encoded = false) sortBy: String? = null,
        @Query("display_based[]") displayBased: ArrayList<String>? = null,
        @Query("page") page: Int,
    ): Response<BaseApiModel<List<GeneralTrackModel>, PageInoMetaModel>>

    @Headers("X-Cache: 0")
    @GET("albums/{id}/view")
    suspend fun getAlbumsDetails(
        @Path("id") albumId: Int,
    ): Response<BaseApiModel<AlbumDetailModel, *>>

    @GET("albums")
    suspend fun getAlbumTab(): Response<BaseApiModel<ArchiveAlbumTabModel, *>>

    /**
     * Takes the same title and page queries as getAlbums, but the artist id goes in the path.
     */
    @GET("artists/{id}/view/albums")
    suspend fun getAlbumOfArtist(
        @Path("id") artistId: Int,
        @Query("title") searchTerm: String? = null,
        @Query("page") page: Int,
    ): Response<BaseApiModel<List<GeneralTrackModel>, PageInoMetaModel>>

}
