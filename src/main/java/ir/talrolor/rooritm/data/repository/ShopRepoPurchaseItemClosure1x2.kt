/*
 * Sends each purchase result to the wrapped downstream collector, with its PurchaseItemModel
 * payload type intact.
 */
package ir.talrolor.rooritm.data.repository

import ir.talrolor.rooritm.core.base.BaseApiModel
import ir.talrolor.rooritm.core.base.CustomResult
import ir.talrolor.rooritm.data.model.PurchaseItemModel
import kotlinx.coroutines.flow.FlowCollector

class ShopRepoPurchaseItemClosure1x2 constructor(
    private val downstream: FlowCollector<CustomResult<out BaseApiModel<PurchaseItemModel, Any>>>
) : FlowCollector<CustomResult<out BaseApiModel<PurchaseItemModel, Any>>> {
    /**
     * The value is neither inspected nor changed. Returning the downstream call means emit
     * finishes only after the downstream collector has processed the value.
     */
    override suspend fun emit(value: CustomResult<out BaseApiModel<PurchaseItemModel, Any>>) {
        return downstream.emit(value)
    }
}
