/*
 * Builds a SettingViewModel from the Koin scope, in the Scope-and-ParametersHolder function shape
 * Koin uses for definitions.
 */
package ir.talrolor.rooritm.core.di

import ir.talrolor.rooritm.data.repository.GeneralRepo
import ir.talrolor.rooritm.data.repository.WalletRepo
import ir.talrolor.rooritm.features.settings.SettingViewModel

import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object ViewModelModuleViewModelModuleClosure1x23 :
    Function2<Scope, ParametersHolder, SettingViewModel> {
    /**
     * Kotlin evaluates arguments left to right, so WalletRepo is resolved before GeneralRepo,
     * matching the constructor's parameter order.
     */
    override fun invoke(
        scope: Scope,
        defParams: ParametersHolder
    ) = SettingViewModel(scope.get<WalletRepo>(), scope.get<GeneralRepo>())
}
