/*
 * Sends each paged invoice-list result, with the PageInoMetaModel intact, to the wrapped
 * downstream collector.
 */
package ir.talrolor.rooritm.data.repository

import ir.talrolor.rooritm.core.base.BaseApiModel
import ir.talrolor.rooritm.core.base.CustomResult
import ir.talrolor.rooritm.data.model.InvoiceModel
import ir.talrolor.rooritm.data.model.PageInoMetaModel
import kotlinx.coroutines.flow.FlowCollector

/**
 * The only state is the downstream collector, set in the constructor.
 */
class ShopRepoGetInvoiceListClosure1x2 constructor(
    private val downstream: FlowCollector<CustomResult<out BaseApiModel<List<InvoiceModel>, PageInoMetaModel>>>
) : FlowCollector<CustomResult<out BaseApiModel<List<InvoiceModel>, PageInoMetaModel>>> {
    /**
     * Results pass through in the order they were emitted. Nothing is held back, so the next emit
     * cannot begin until this one returns.
     */
    override suspend fun emit(value: CustomResult<out BaseApiModel<List<InvoiceModel>, PageInoMetaModel>>) {
        return downstream.emit(value)
    }
}
