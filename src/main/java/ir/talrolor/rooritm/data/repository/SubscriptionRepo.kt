/*
 * Exposes the subscription plans endpoint as a repository: getPlans hands the SubscriptionsApi
 * call to the inherited callApi and returns its flow of results.
 */
package ir.talrolor.rooritm.data.repository

import android.content.Context

import ir.talrolor.rooritm.core.base.BaseApiModel
import ir.talrolor.rooritm.core.base.BaseDataSource
import ir.talrolor.rooritm.core.base.CustomResult
import ir.talrolor.rooritm.data.model.SubscriptionPlanModel
import ir.talrolor.rooritm.data.remote.api.SubscriptionsApi

import kotlinx.coroutines.flow.Flow

class SubscriptionRepo(
    private val mContext: Context,
    private val mSubscriptionsApi: SubscriptionsApi
) : BaseDataSource(mContext) {

    suspend fun getPlans(): Flow<CustomResult<BaseApiModel<List<SubscriptionPlanModel>, Any?>>> {
        // The lambda is passed, not invoked, so callApi decides when the request runs.
        return callApi { mSubscriptionsApi.getPlans() }
    }
}
