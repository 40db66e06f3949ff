/*
 * Supplies HomeViewModel instances, resolving the GeneralRepo they need from the Koin scope on
 * every call.
 */
package ir.talrolor.rooritm.core.di

import ir.talrolor.rooritm.data.repository.GeneralRepo
import ir.talrolor.rooritm.features.home.HomeViewModel

import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object ViewModelModuleViewModelModuleClosure1x27 :
    Function2<Scope, ParametersHolder, HomeViewModel> {
    /**
     * Koin's get fails if GeneralRepo is not defined in the scope.
     */
    override fun invoke(
        scope: Scope,
        defParams: ParametersHolder
    ) = HomeViewModel(scope.get<GeneralRepo>())
}
