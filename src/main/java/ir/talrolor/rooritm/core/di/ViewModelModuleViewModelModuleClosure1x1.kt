/*
 * Supplies Koin with a SignInViewModel: each call resolves AuthRepo from the given Scope and
 * constructs a fresh view model around it.
 */
package ir.talrolor.rooritm.core.di

import ir.talrolor.rooritm.data.repository.AuthRepo
import ir.talrolor.rooritm.features.auth.signin.SignInViewModel

import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object ViewModelModuleViewModelModuleClosure1x1 : Function2<Scope, ParametersHolder, SignInViewModel> {
    override fun invoke(scope: Scope, parameters: ParametersHolder): SignInViewModel =
        SignInViewModel(scope.get<AuthRepo>())
}
