/*
 * Creates a MainViewModel for Koin, handing it the NotificationRepo resolved from the given scope.
 */
package ir.talrolor.rooritm.core.di

import ir.talrolor.rooritm.data.repository.NotificationRepo
import ir.talrolor.rooritm.features.main.MainViewModel

import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object ViewModelModuleViewModelModuleClosure1x36 :
    Function2<Scope, ParametersHolder, MainViewModel> {
    /**
     * Every call constructs a separate MainViewModel instance.
     */
    override fun invoke(
        scope: Scope,
        defParams: ParametersHolder
    ) = MainViewModel(scope.get<NotificationRepo>())
}
