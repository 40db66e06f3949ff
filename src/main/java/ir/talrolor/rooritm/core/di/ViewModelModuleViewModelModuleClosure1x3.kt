/*
 * Builds an UpdateAuthUserViewModel by resolving a UserRepo from the Koin scope handed to invoke.
 */
package ir.talrolor.rooritm.core.di

import ir.talrolor.rooritm.data.repository.UserRepo
import ir.talrolor.rooritm.features.auth.updatepassword.UpdateAuthUserViewModel

import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object ViewModelModuleViewModelModuleClosure1x3 :
    Function2<Scope, ParametersHolder, UpdateAuthUserViewModel> {
    /**
     * Koin's get throws if the scope cannot supply a UserRepo, so that definition must be
     * registered.
     */
    override fun invoke(
        scope: Scope,
        defParams: ParametersHolder
    ) = UpdateAuthUserViewModel(scope.get<UserRepo>())
}
