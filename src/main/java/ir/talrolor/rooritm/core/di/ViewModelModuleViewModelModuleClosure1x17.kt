/*
 * Builds a RechargeWalletViewModel for Koin from WalletRepo and PaymentRepo, both resolved from
 * the given Scope in constructor order; if either has no definition, Scope.get throws.
 */
package ir.talrolor.rooritm.core.di

import ir.talrolor.rooritm.data.repository.PaymentRepo
import ir.talrolor.rooritm.data.repository.WalletRepo
import ir.talrolor.rooritm.features.wallet.rechargewallet.RechargeWalletViewModel

import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object ViewModelModuleViewModelModuleClosure1x17 :
    Function2<Scope, ParametersHolder, RechargeWalletViewModel> {
    override fun invoke(scope: Scope, parameters: ParametersHolder): RechargeWalletViewModel =
        RechargeWalletViewModel(scope.get<WalletRepo>(), scope.get<PaymentRepo>())
}
