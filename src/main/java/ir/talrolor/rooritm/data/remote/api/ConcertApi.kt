/*
 * Retrofit service for concerts: a paged and filterable list, details by id, the concerts tab and
 * liked concerts. getAllConcerts uses the same query set as the album list but filters by name
 * rather than title.
 */
package ir.talrolor.rooritm.data.remote.api

import ir.talrolor.rooritm.core.base.BaseApiModel
import ir.talrolor.rooritm.data.model.ConcertDetailsModel
import ir.talrolor.rooritm.data.model.ConcertModel
import ir.talrolor.rooritm.data.model.ConcertTabModel
import ir.talrolor.rooritm.data.model.PageInoMetaModel

import retrofit2.Response
import retrofit2.http.GET
import retrofit2.http.Headers
import retrofit2.http.Path
import retrofit2.http.Query

interface ConcertApi {

    @GET("concerts/all")
    suspend fun getAllConcerts(
        @Query("name") searchTerm: String? = null,
        @Query("sort_by", encoded = false) sortBy: String? = null,
        @Query("display_based[]") displayBased: ArrayList<String>? = null,
        @Query("page") page: Int,
    ): Response<BaseApiModel<List<ConcertModel>, PageInoMetaModel>>

    @GET("concerts/{id}/view")
    suspend fun getConcertDetails(
        @Path("id") concertId: Int,
    ): Response<BaseApiModel<ConcertDetailsModel, *>>

    @GET("concerts")
    suspend fun getConcertTab(): Response<BaseApiModel<ConcertTabModel, *>>

    /**
     * Calls the same likes path as GeneralApi.getAllLikes but reads the data as a ConcertModel
     * list, so the type passed must return concert-shaped items for Gson to fill them.
     */
    @GET("likes")
    @Headers("X-Cache: 0")
    suspend fun getConcertLikes(
        @Query("type") type: String
    ): Response<BaseApiModel<List<ConcertModel>, Any>>

}
