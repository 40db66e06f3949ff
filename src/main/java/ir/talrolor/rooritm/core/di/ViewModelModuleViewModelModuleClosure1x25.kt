/*
 * Builds a TransactionViewModel from the Koin scope, in the Scope-and-ParametersHolder function
 * shape Koin uses for definitions.
 */
package ir.talrolor.rooritm.core.di

import ir.talrolor.rooritm.data.repository.ShopRepo
import ir.talrolor.rooritm.features.wallet.wallettransaction.TransactionViewModel

import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object ViewModelModuleViewModelModuleClosure1x25 :
    Function2<Scope, ParametersHolder, TransactionViewModel> {
    /**
     * Only ShopRepo is resolved, and Koin's get throws if the scope has no ShopRepo definition.
     */
    override fun invoke(
        scope: Scope,
        defParams: ParametersHolder
    ) = TransactionViewModel(scope.get<ShopRepo>())
}
