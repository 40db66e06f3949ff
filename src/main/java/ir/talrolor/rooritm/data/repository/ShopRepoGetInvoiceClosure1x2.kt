/*
 * Sends each invoice result straight on to the wrapped downstream collector.
 */
package ir.talrolor.rooritm.data.repository

import ir.talrolor.rooritm.core.base.BaseApiModel
import ir.talrolor.rooritm.core.base.CustomResult
import ir.talrolor.rooritm.data.model.InvoiceModel
import kotlinx.coroutines.flow.FlowCollector

class ShopRepoGetInvoiceClosure1x2 constructor(
    private val downstream: FlowCollector<CustomResult<out BaseApiModel<InvoiceModel, Any>>>
) : FlowCollector<CustomResult<out BaseApiModel<InvoiceModel, Any>>> {
    /**
     * The value is not inspected, so success and failure results take the same path. emit finishes
     * only when the downstream emit has returned.
     */
    override suspend fun emit(value: CustomResult<out BaseApiModel<InvoiceModel, Any>>) {
        return downstream.emit(value)
    }
}
