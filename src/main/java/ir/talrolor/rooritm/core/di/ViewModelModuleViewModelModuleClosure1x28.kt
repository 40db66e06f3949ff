/*
 * Creates a BasketViewModel for Koin, wiring in a ShopRepo fetched from the scope given to invoke.
 */
package ir.talrolor.rooritm.core.di

import ir.talrolor.rooritm.data.repository.ShopRepo
import ir.talrolor.rooritm.features.basket.BasketViewModel

import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object ViewModelModuleViewModelModuleClosure1x28 :
    Function2<Scope, ParametersHolder, BasketViewModel> {
    /**
     * Each call yields a separate BasketViewModel instance.
     */
    override fun invoke(
        scope: Scope,
        defParams: ParametersHolder
    ) = BasketViewModel(scope.get<ShopRepo>())
}
