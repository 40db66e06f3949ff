/*
 * Builds a VerificationViewModel from the AuthRepo in the given Koin Scope; it depends on the same
 * repository type as the SignInViewModel factory.
 */
package ir.talrolor.rooritm.core.di

import ir.talrolor.rooritm.data.repository.AuthRepo
import ir.talrolor.rooritm.features.auth.verification.VerificationViewModel

import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object ViewModelModuleViewModelModuleClosure1x2 :
    Function2<Scope, ParametersHolder, VerificationViewModel> {
    override fun invoke(scope: Scope, parameters: ParametersHolder): VerificationViewModel =
        VerificationViewModel(scope.get<AuthRepo>())
}
