/*
 * Delays a request for one page of the invoice list until the instance is invoked. The response
 * carries the invoices along with a PageInoMetaModel as its second type argument.
 */
package ir.talrolor.rooritm.data.repository

import ir.talrolor.rooritm.core.base.BaseApiModel
import ir.talrolor.rooritm.data.model.InvoiceModel
import ir.talrolor.rooritm.data.model.PageInoMetaModel
import retrofit2.Response

/**
 * The page number is fixed when the object is built, so a different page needs a new instance.
 */
class ShopRepoGetInvoiceListClosure1x1(private val repo: ShopRepo, private val page: Int) :
    suspend () -> Response<BaseApiModel<List<InvoiceModel>, PageInoMetaModel>> {
    override suspend operator fun invoke(): Response<BaseApiModel<List<InvoiceModel>, PageInoMetaModel>> =
        repo.mShopApi.getInvoiceList(page)
}
