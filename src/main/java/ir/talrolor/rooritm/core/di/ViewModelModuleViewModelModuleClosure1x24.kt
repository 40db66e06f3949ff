/*
 * Builds a WalletViewModel by resolving a ShopRepo from the Koin scope passed to invoke.
 */
package ir.talrolor.rooritm.core.di

import ir.talrolor.rooritm.data.repository.ShopRepo
import ir.talrolor.rooritm.features.wallet.WalletViewModel

import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object ViewModelModuleViewModelModuleClosure1x24 :
    Function2<Scope, ParametersHolder, WalletViewModel> {
    /**
     * A new WalletViewModel is made on every call, and ShopRepo is its only dependency.
     */
    override fun invoke(
        scope: Scope,
        defParams: ParametersHolder
    ) = WalletViewModel(scope.get<ShopRepo>())
}
