/*
 * Produces a LibraryViewModel built on a MusicRepo taken from the supplied Koin scope.
 */
package ir.talrolor.rooritm.core.di

import ir.talrolor.rooritm.data.repository.MusicRepo
import ir.talrolor.rooritm.features.library.LibraryViewModel
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object ViewModelModuleViewModelModuleClosure1x41 : (Scope, ParametersHolder) -> LibraryViewModel {
    override fun invoke(scope: Scope, parameters: ParametersHolder): LibraryViewModel {
        // The repository is resolved on each call, before the view model is constructed.
        return LibraryViewModel(scope.get<MusicRepo>())
    }
}
