/*
 * Retrofit service for payments: it lists gateways, starts a payment with a PayRequestModel and
 * checks a discount code. Each call returns the Response with typed data and untyped meta, so
 * results are read from the data field.
 */
package ir.talrolor.rooritm.data.remote.api

import ir.talrolor.rooritm.core.base.BaseApiModel
import ir.talrolor.rooritm.data.model.PayModel
import ir.talrolor.rooritm.data.model.PayRequestModel
import ir.talrolor.rooritm.data.model.PaymentDiscountVerifyModel
import ir.talrolor.rooritm.data.model.PaymentDiscountVerifyRequestModel
import ir.talrolor.rooritm.data.model.PaymentGatewayModel

import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST

interface PaymentApi {

    @GET("payments/gateways")
    suspend fun getGatewayList(): Response<BaseApiModel<List<PaymentGatewayModel>, Any>>

    @POST("payments/pay")
    suspend fun pay(
        @Body body: PayRequestModel
    ): Response<BaseApiModel<PayModel, Any>>

    /**
     * Runs as a call separate from pay and returns only a PaymentDiscountVerifyModel.
     */
    @POST("payments/discount-code/verify")
    suspend fun verifyDiscountCode(
        @Body body: PaymentDiscountVerifyRequestModel
    ): Response<BaseApiModel<PaymentDiscountVerifyModel, Any>>
}
