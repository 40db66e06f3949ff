/*
 * Creates a TransactionDetailsViewModel whose sole dependency, ShopRepo, is looked up in the Koin
 * scope passed to invoke.
 */
package ir.talrolor.rooritm.core.di

import ir.talrolor.rooritm.data.repository.ShopRepo
import ir.talrolor.rooritm.features.transactiondetails.TransactionDetailsViewModel

import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object ViewModelModuleViewModelModuleClosure1x26 :
    Function2<Scope, ParametersHolder, TransactionDetailsViewModel> {
    /**
     * A new view model is constructed on each call.
     */
    override fun invoke(
        scope: Scope,
        defParams: ParametersHolder
    ) = TransactionDetailsViewModel(scope.get<ShopRepo>())
}
