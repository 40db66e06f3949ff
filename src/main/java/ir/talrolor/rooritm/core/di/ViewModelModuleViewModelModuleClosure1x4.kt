/*
 * Creates a LoginViewModel. Its only dependency, an AuthRepo, is fetched from the Koin scope
 * passed to invoke.
 */
package ir.talrolor.rooritm.core.di

import ir.talrolor.rooritm.data.repository.AuthRepo
import ir.talrolor.rooritm.features.auth.login.LoginViewModel
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object ViewModelModuleViewModelModuleClosure1x4 : (Scope, ParametersHolder) -> LoginViewModel {
    override fun invoke(scope: Scope, parameters: ParametersHolder): LoginViewModel {
        // Every call returns a new instance.
        return LoginViewModel(scope.get<AuthRepo>())
    }
}
