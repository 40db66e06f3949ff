/*
 * Passes each checkout result to the wrapped downstream collector. Values are not filtered,
 * changed or buffered along the way.
 */
package ir.talrolor.rooritm.data.repository

import ir.talrolor.rooritm.core.base.BaseApiModel
import ir.talrolor.rooritm.core.base.CustomResult
import ir.talrolor.rooritm.data.model.CheckoutModel
import kotlinx.coroutines.flow.FlowCollector

class ShopRepoCheckoutClosure1x2 constructor(
    private val downstream: FlowCollector<CustomResult<out BaseApiModel<CheckoutModel, Any>>>
) : FlowCollector<CustomResult<out BaseApiModel<CheckoutModel, Any>>> {
    override suspend fun emit(value: CustomResult<out BaseApiModel<CheckoutModel, Any>>) {
        // Because the downstream call is returned directly, any exception thrown by the downstream
        // collector reaches the code that called emit.
        return downstream.emit(value)
    }
}
