/*
 * Supplies the wallet screen's invoices by delegating to ShopRepo. getInvoices always asks for
 * page 1, so only that page reaches the screen, wrapped in CustomResult states.
 */
package ir.talrolor.rooritm.features.wallet

import ir.talrolor.rooritm.core.base.BaseApiModel
import ir.talrolor.rooritm.core.base.BaseViewModel
import ir.talrolor.rooritm.core.base.CustomResult
import ir.talrolor.rooritm.data.model.InvoiceModel
import ir.talrolor.rooritm.data.model.PageInoMetaModel
import ir.talrolor.rooritm.data.repository.ShopRepo

import kotlinx.coroutines.flow.Flow

class WalletViewModel(
    private val mShopRepo: ShopRepo
) : BaseViewModel() {

    suspend fun getInvoices(): Flow<CustomResult<BaseApiModel<List<InvoiceModel>, PageInoMetaModel?>?>> {
        return mShopRepo.getInvoiceList(1)
    }
}
