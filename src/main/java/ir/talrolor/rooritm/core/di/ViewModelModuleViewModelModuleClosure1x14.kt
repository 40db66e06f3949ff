/*
 * Gives Koin a way to build a PlaylistFullArchiveViewModel: invoke looks up PlaylistRepo in the
 * given Scope and wraps it in a newly created view model each time.
 */
package ir.talrolor.rooritm.core.di

import ir.talrolor.rooritm.data.repository.PlaylistRepo
import ir.talrolor.rooritm.features.fullarchive.fragments.playlist.PlaylistFullArchiveViewModel

import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object ViewModelModuleViewModelModuleClosure1x14 :
    Function2<Scope, ParametersHolder, PlaylistFullArchiveViewModel> {
    override fun invoke(
        scope: Scope,
        parameters: ParametersHolder
    ): PlaylistFullArchiveViewModel = PlaylistFullArchiveViewModel(scope.get<PlaylistRepo>())
}
