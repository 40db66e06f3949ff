/*
 * Creates an AddToPlaylistViewModel for Koin, injecting the PlaylistRepo resolved from the scope
 * passed to invoke.
 */
package ir.talrolor.rooritm.core.di

import ir.talrolor.rooritm.data.repository.PlaylistRepo
import ir.talrolor.rooritm.features.addtoplaylist.AddToPlaylistViewModel

import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object ViewModelModuleViewModelModuleClosure1x34 :
    Function2<Scope, ParametersHolder, AddToPlaylistViewModel> {
    /**
     * Koin's get throws when no PlaylistRepo definition is reachable from the scope.
     */
    override fun invoke(
        scope: Scope,
        defParams: ParametersHolder
    ) = AddToPlaylistViewModel(scope.get<PlaylistRepo>())
}
