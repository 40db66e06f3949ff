/*
 * Sends each order-list result on to the wrapped downstream collector as it is.
 */
package ir.talrolor.rooritm.data.repository

import ir.talrolor.rooritm.core.base.BaseApiModel
import ir.talrolor.rooritm.core.base.CustomResult
import ir.talrolor.rooritm.data.model.OrderModel
import kotlinx.coroutines.flow.FlowCollector

class ShopRepoGetUserOrderListClosure1x2 constructor(
    private val downstream: FlowCollector<CustomResult<out BaseApiModel<List<OrderModel>, Any>>>
) : FlowCollector<CustomResult<out BaseApiModel<List<OrderModel>, Any>>> {
    /**
     * Nothing is added or dropped here, so whatever the downstream collector does, including
     * throwing, reaches the caller of emit directly.
     */
    override suspend fun emit(value: CustomResult<out BaseApiModel<List<OrderModel>, Any>>) {
        return downstream.emit(value)
    }
}
