/*
 * Passes a page number to the shop repository's invoice list request and returns its result as is.
 */
package ir.talrolor.rooritm.features.wallet.wallettransaction

import ir.talrolor.rooritm.core.base.BaseViewModel
import ir.talrolor.rooritm.data.repository.ShopRepo

class TransactionViewModel(private val mShopRepo: ShopRepo) : BaseViewModel() {

    suspend fun getInvoice(page: Int) = mShopRepo.getInvoiceList(page)

}
