/*
 * Exposes the payment endpoints of PaymentApi as flows: each method hands its API call to callApi,
 * inherited from BaseDataSource, and returns a Flow of CustomResult wrapping the BaseApiModel
 * response.
 */
package ir.talrolor.rooritm.data.repository

import android.content.Context

import ir.talrolor.rooritm.core.base.BaseApiModel
import ir.talrolor.rooritm.core.base.BaseDataSource
import ir.talrolor.rooritm.core.base.CustomResult
import ir.talrolor.rooritm.data.model.PayModel
import ir.talrolor.rooritm.data.model.PayRequestModel
import ir.talrolor.rooritm.data.model.PaymentDiscountVerifyModel
import ir.talrolor.rooritm.data.model.PaymentDiscountVerifyRequestModel
import ir.talrolor.rooritm.data.model.PaymentGatewayModel
import ir.talrolor.rooritm.data.remote.api.PaymentApi
import ir.talrolor.rooritm.global.util.throttleFist

import kotlinx.coroutines.flow.Flow

class PaymentRepo(
    private val mContext: Context,
    private val mPaymentApi: PaymentApi
) : BaseDataSource(mContext) {

    suspend fun getGatewayList(): Flow<CustomResult<BaseApiModel<List<PaymentGatewayModel?>, Any?>>> =
        callApi {
            mPaymentApi.getGatewayList()
        }

    /**
     * The request body is passed to the API call as is.
     */
    suspend fun pay(body: PayRequestModel): Flow<CustomResult<BaseApiModel<PayModel?, Any?>>> =
        callApi {
            mPaymentApi.pay(body = body)
        }

    /**
     * Unlike the other two methods this one is not suspend, and only its flow passes through
     * throttleFist with 1000 before reaching collectors.
     */
    fun verifyDiscountCode(body: PaymentDiscountVerifyRequestModel): Flow<CustomResult<BaseApiModel<PaymentDiscountVerifyModel?, Any?>>> =
        callApi {
            mPaymentApi.verifyDiscountCode(body = body)
        }.throttleFist(1000)
}
