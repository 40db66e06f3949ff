/*
 * Retrofit service that posts a SearchRequestModel for either full results or autocomplete
 * suggestions.
 */
package ir.talrolor.rooritm.data.remote.api

import ir.talrolor.rooritm.core.base.BaseApiModel
import ir.talrolor.rooritm.data.model.SearchRequestModel
import ir.talrolor.rooritm.data.model.SearchResponseModel

import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.POST

interface SearchApi {

    @POST("search")
    suspend fun search(
        @Body model: SearchRequestModel
    ): Response<BaseApiModel<SearchResponseModel, *>>

    /**
     * Suggestions are parsed as a list of SearchRequestModel, so each item has the same type that
     * the search call takes.
     */
    @POST("search/autocomplete")
    suspend fun searchAutoComplete(
        @Body model : SearchRequestModel
    ): Response<BaseApiModel<List<SearchRequestModel>, *>>

}
