/*
 * Holds the recharge amount for the wallet screen and turns it into repository calls. charge wraps
 * the current amount in a request for WalletRepo, and pay forwards a prepared request to
 * PaymentRepo. Both return flows, and the fragment's collectors show loading, success or error
 * from them.
 */
package ir.talrolor.rooritm.features.wallet.rechargewallet

import androidx.lifecycle.MutableLiveData

import ir.talrolor.rooritm.core.base.BaseApiModel
import ir.talrolor.rooritm.core.base.BaseViewModel
import ir.talrolor.rooritm.core.base.CustomResult
import ir.talrolor.rooritm.data.model.ChargeWalletModel
import ir.talrolor.rooritm.data.model.ChargeWalletRequestModel
import ir.talrolor.rooritm.data.model.PayModel
import ir.talrolor.rooritm.data.model.PayRequestModel
import ir.talrolor.rooritm.data.repository.PaymentRepo
import ir.talrolor.rooritm.data.repository.WalletRepo

import kotlinx.coroutines.flow.Flow

class RechargeWalletViewModel(
    private val mWalletRepo: WalletRepo,
    private val mPaymentRepo: PaymentRepo,
) : BaseViewModel() {

    /**
     * The default-price and gift-code listeners write this value, and charge reads it at the
     * moment it is called.
     */
    val amount: MutableLiveData<Long> = MutableLiveData()
    var giftAmount = 0L

    suspend fun charge(): Flow<CustomResult<out BaseApiModel<ChargeWalletModel, *>>> {
        return mWalletRepo.charge(
            ChargeWalletRequestModel(
                amount = amount.value ?: 0L
            )
        )
    }

    suspend fun pay(body: PayRequestModel): Flow<CustomResult<out BaseApiModel<PayModel?, Any?>>> {
        return mPaymentRepo.pay(body)
    }
}
