/*
 * Retrofit calls that read the wallet and request a charge, both sending the X-Cache: 0 header.
 */
package ir.talrolor.rooritm.data.remote.api

import ir.talrolor.rooritm.core.base.BaseApiModel
import ir.talrolor.rooritm.data.model.ChargeWalletModel
import ir.talrolor.rooritm.data.model.ChargeWalletRequestModel
import ir.talrolor.rooritm.data.model.WalletModel
import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.Headers
import retrofit2.http.POST

interface WalletApi {

    @Headers("X-Cache: 0")
    @GET("wallets")
    suspend fun wallet(): Response<BaseApiModel<WalletModel, *>>

    @Headers("X-Cache: 0")
    @POST("wallets/charge")
    suspend fun charge(@Body body: ChargeWalletRequestModel): Response<BaseApiModel<ChargeWalletModel, *>>


}
