/*
 * Declares one Retrofit GET for subscription plans, typing the meta section as nullable Any.
 */
package ir.talrolor.rooritm.data.remote.api

import ir.talrolor.rooritm.core.base.BaseApiModel
import ir.talrolor.rooritm.data.model.SubscriptionPlanModel
import retrofit2.Response
import retrofit2.http.GET

interface SubscriptionsApi {

    @GET("subscriptions/plans")
    suspend fun getPlans(): Response<BaseApiModel<List<SubscriptionPlanModel>, Any?>>


}
