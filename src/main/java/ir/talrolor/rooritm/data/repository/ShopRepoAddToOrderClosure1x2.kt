/*
 * Forwards each emitted result, a CustomResult wrapping an untyped BaseApiModel, to the wrapped
 * downstream collector as it is.
 */
package ir.talrolor.rooritm.data.repository

import ir.talrolor.rooritm.core.base.BaseApiModel
import ir.talrolor.rooritm.core.base.CustomResult
import kotlinx.coroutines.flow.FlowCollector

class ShopRepoAddToOrderClosure1x2 constructor(
    private val downstream: FlowCollector<CustomResult<out BaseApiModel<Any, Any>>>
) : FlowCollector<CustomResult<out BaseApiModel<Any, Any>>> {
    override suspend fun emit(value: CustomResult<out BaseApiModel<Any, Any>>) {
        // The value is not checked or changed, and emit stays suspended until the downstream
        // collector has handled it.
        return downstream.emit(value)
    }
}
