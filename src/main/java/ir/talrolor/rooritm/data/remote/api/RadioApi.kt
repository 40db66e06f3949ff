/*
 * Retrofit service with one call that fetches the current radio state as a RadioModel, sent with
 * X-Cache: 0.
 */
package ir.talrolor.rooritm.data.remote.api

import ir.talrolor.rooritm.core.base.BaseApiModel
import ir.talrolor.rooritm.data.model.RadioModel

import retrofit2.Response
import retrofit2.http.GET
import retrofit2.http.Headers

interface RadioApi {

    @Headers("X-Cache: 0")
    @GET("radio/current")
    suspend fun getCurrent(): Response<BaseApiModel<RadioModel, Any>>

}
