/*
 * Builds a SplashViewModel from the Koin scope, supplying the GeneralRepo it depends on.
 */
package ir.talrolor.rooritm.core.di

import ir.talrolor.rooritm.data.repository.GeneralRepo
import ir.talrolor.rooritm.features.splash.SplashViewModel

import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object ViewModelModuleViewModelModuleClosure1x31 :
    Function2<Scope, ParametersHolder, SplashViewModel> {
    /**
     * A fresh SplashViewModel is built on every call.
     */
    override fun invoke(
        scope: Scope,
        defParams: ParametersHolder
    ) = SplashViewModel(scope.get<GeneralRepo>())
}
