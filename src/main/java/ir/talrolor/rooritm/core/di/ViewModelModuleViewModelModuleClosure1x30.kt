/*
 * Creates a HomeSliderViewModel for Koin, injecting the MusicRepo found in the given scope.
 */
package ir.talrolor.rooritm.core.di

import ir.talrolor.rooritm.data.repository.MusicRepo
import ir.talrolor.rooritm.features.home.fragment.HomeSliderViewModel

import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object ViewModelModuleViewModelModuleClosure1x30 :
    Function2<Scope, ParametersHolder, HomeSliderViewModel> {
    /**
     * The MusicRepo passed in is whatever the scope returns, shared or fresh according to its own
     * definition.
     */
    override fun invoke(
        scope: Scope,
        defParams: ParametersHolder
    ) = HomeSliderViewModel(scope.get<MusicRepo>())
}
