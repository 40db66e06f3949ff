/*
 * Hands invoice lookups to ShopRepo unchanged. The fragment collects the returned flow and reacts
 * to each CustomResult status.
 */
package ir.talrolor.rooritm.features.transactiondetails

import ir.talrolor.rooritm.core.base.BaseApiModel
import ir.talrolor.rooritm.core.base.BaseViewModel
import ir.talrolor.rooritm.core.base.CustomResult
import ir.talrolor.rooritm.data.model.InvoiceModel
import ir.talrolor.rooritm.data.repository.ShopRepo
import kotlinx.coroutines.flow.Flow

class TransactionDetailsViewModel(private val mShopRepo: ShopRepo) : BaseViewModel() {

    /**
     * No caching or mapping happens here, so each call returns a new repository flow.
     */
    suspend fun getInvoice(invoiceId: String): Flow<CustomResult<BaseApiModel<InvoiceModel, Any>>> {
        return mShopRepo.getInvoice(invoiceId)
    }
}
