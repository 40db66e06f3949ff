/*
 * Builds a LibraryPlaylistViewModel by resolving a PlaylistRepo from the Koin scope, the same
 * repository type AddToPlaylistViewModel receives.
 */
package ir.talrolor.rooritm.core.di

import ir.talrolor.rooritm.data.repository.PlaylistRepo
import ir.talrolor.rooritm.features.library.playlist.LibraryPlaylistViewModel

import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object ViewModelModuleViewModelModuleClosure1x35 :
    Function2<Scope, ParametersHolder, LibraryPlaylistViewModel> {
    /**
     * Each call creates a new view model.
     */
    override fun invoke(
        scope: Scope,
        defParams: ParametersHolder
    ) = LibraryPlaylistViewModel(scope.get<PlaylistRepo>())
}
