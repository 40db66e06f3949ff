/*
 * Constructs an EditProfileViewModel and hands it the UserRepo that the caller's Koin scope
 * resolves.
 */
package ir.talrolor.rooritm.core.di

import ir.talrolor.rooritm.data.repository.UserRepo
import ir.talrolor.rooritm.features.editprofile.EditProfileViewModel
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object ViewModelModuleViewModelModuleClosure1x42 : (Scope, ParametersHolder) -> EditProfileViewModel {
    override fun invoke(scope: Scope, parameters: ParametersHolder): EditProfileViewModel {
        // If the scope cannot supply a UserRepo, Koin throws and no view model is built.
        return EditProfileViewModel(scope.get<UserRepo>())
    }
}
