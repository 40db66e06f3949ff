/*
 * Holds the order-list request as a suspending function with no arguments. Each invocation calls
 * getOrderList through repo.mShopApi and returns the raw Retrofit Response.
 */
package ir.talrolor.rooritm.data.repository

import ir.talrolor.rooritm.core.base.BaseApiModel
import ir.talrolor.rooritm.data.model.OrderModel
import retrofit2.Response

class ShopRepoGetUserOrderListClosure1x1(private val repo: ShopRepo) :
    suspend () -> Response<BaseApiModel<List<OrderModel>, Any>> {
    override suspend operator fun invoke(): Response<BaseApiModel<List<OrderModel>, Any>> =
        repo.mShopApi.getOrderList()
}
