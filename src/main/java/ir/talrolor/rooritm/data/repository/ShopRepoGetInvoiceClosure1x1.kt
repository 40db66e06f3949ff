/*
 * Delays fetching one invoice until the instance is invoked. The invoice id is fixed when the
 * object is built, and each invocation calls getInvoicesById with it and returns the raw Retrofit
 * Response.
 */
package ir.talrolor.rooritm.data.repository

import ir.talrolor.rooritm.core.base.BaseApiModel
import ir.talrolor.rooritm.data.model.InvoiceModel
import retrofit2.Response

class ShopRepoGetInvoiceClosure1x1(private val repo: ShopRepo, private val invoiceId: String) :
    suspend () -> Response<BaseApiModel<InvoiceModel, Any>> {
    override suspend operator fun invoke(): Response<BaseApiModel<InvoiceModel, Any>> =
        repo.mShopApi.getInvoicesById(invoiceId)
}
